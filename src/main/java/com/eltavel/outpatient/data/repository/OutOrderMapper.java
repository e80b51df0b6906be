package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.order.OutOrder;

/**
 * 订单 out_order
 */
public interface OutOrderMapper extends BaseMapper<OutOrder> {

    /**
     * 按订单号修改订单状态，返回影响行数
     */
    int updateByOrderNo(OutOrder order);
}
