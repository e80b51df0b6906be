package com.eltavel.outpatient.api.enums;

/**
 * 支付记录状态
 */
public enum PaymentRecordsStatusEnum {
    STATUS_NORMAL(0, "正常");

    private final Integer value;

    private final String desc;

    PaymentRecordsStatusEnum(Integer value, String desc) {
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
