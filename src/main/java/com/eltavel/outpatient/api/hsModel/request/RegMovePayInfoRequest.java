package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保移动支付预结算请求
 */
public class RegMovePayInfoRequest {
}
