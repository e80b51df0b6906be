package com.eltavel.outpatient.api.vo.order;

/**
 * 退款结果
 */
public class PayRefundVo {
}
