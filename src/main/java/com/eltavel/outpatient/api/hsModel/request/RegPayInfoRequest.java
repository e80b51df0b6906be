package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保支付预结算请求
 */
public class RegPayInfoRequest {
}
