package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保结算清单上传请求
 */
public class SetlinfoRequest {
}
