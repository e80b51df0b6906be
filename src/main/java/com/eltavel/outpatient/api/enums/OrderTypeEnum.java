/*
 * Holds the order type codes; only the registration order, code "70", is defined.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 订单类型
 */
@Getter
@AllArgsConstructor
public enum OrderTypeEnum {
    REGISTERED_ORDINARY_ORDERS("70", "挂号订单");

    private final String value;

    private final String desc;
}
