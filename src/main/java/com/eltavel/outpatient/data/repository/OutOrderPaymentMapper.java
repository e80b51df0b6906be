package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;

/**
 * 订单支付 out_order_payment
 */
public interface OutOrderPaymentMapper extends BaseMapper<OutOrderPayment> {
}
