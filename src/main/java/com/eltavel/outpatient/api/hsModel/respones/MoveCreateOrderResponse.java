package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保移动支付下单返回
 */
public class MoveCreateOrderResponse {
}
