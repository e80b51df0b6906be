package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保结算清单查询请求
 */
public class SetlinfoUpdateRequest {
}
