package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;

/**
 * 订单支付记录 out_order_payment_record
 */
public interface OutOrderPaymentRecordMapper extends BaseMapper<OutOrderPaymentRecord> {
}
