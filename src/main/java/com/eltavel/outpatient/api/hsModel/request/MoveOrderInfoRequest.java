package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保移动支付订单查询请求
 */
public class MoveOrderInfoRequest {
}
