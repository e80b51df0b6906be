/*
 * Holds the payment operation type codes; only the refund code, 2, is defined.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付操作类型
 */
@Getter
@AllArgsConstructor
public enum OperationTypeEnum {
    PAYMENT_REFUND(2, "退款");

    private final Integer value;

    private final String desc;
}
