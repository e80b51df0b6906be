/*
 * Holds the payment record status codes; only the normal status, 0, is defined.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付记录状态
 */
@Getter
@AllArgsConstructor
public enum PaymentRecordsStatusEnum {
    STATUS_NORMAL(0, "正常");

    private final Integer value;

    private final String desc;
}
