package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.order.SaveOrderDto;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;

/**
 * 订单
 */
public interface OutOrderService {

    /**
     * 生成订单并把订单号写回挂号单
     * @param orderType 订单类型
     * @param dto
     * @return 订单号
     */
    String saveOrder(OrderTypeEnum orderType, SaveOrderDto dto);
}
