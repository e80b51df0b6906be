package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保移动支付订单查询返回
 */
public class MoveOrderInfoResponse {
}
