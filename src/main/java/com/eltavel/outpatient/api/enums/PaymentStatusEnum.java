/*
 * Gives the two payment states, pending (0) and paid (1), with display labels.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付状态
 */
@Getter
@AllArgsConstructor
public enum PaymentStatusEnum {
    PAYMENT_PENDING(0, "待支付"),
    PAYMENT_COMPLETED(1, "已支付");

    private final Integer value;

    private final String desc;
}
