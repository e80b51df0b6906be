package com.eltavel.outpatient.api.enums;

/**
 * 支付方式
 */
public enum PaymentMethodEnum {
    PAY_WECHAT("1", "微信"),
    PAY_MEDICAL_INSURANCE("2", "医保");

    private final String value;

    private final String desc;

    PaymentMethodEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
