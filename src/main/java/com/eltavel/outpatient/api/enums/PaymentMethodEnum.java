/*
 * Lists the payment channels as string codes "1" and "2", each with a display label.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付方式
 */
@Getter
@AllArgsConstructor
public enum PaymentMethodEnum {
    PAY_WECHAT("1", "微信"),
    PAY_MEDICAL_INSURANCE("2", "医保");

    private final String value;

    private final String desc;
}
