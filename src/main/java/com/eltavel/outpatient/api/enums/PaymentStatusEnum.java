package com.eltavel.outpatient.api.enums;

/**
 * 支付状态
 */
public enum PaymentStatusEnum {
    PAYMENT_PENDING(0, "待支付"),
    PAYMENT_COMPLETED(1, "已支付");

    private final Integer value;

    private final String desc;

    PaymentStatusEnum(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
