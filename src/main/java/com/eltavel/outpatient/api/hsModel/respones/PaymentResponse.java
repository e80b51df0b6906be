package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保支付预结算返回
 */
public class PaymentResponse {
}
