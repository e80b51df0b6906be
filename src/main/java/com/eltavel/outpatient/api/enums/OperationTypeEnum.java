package com.eltavel.outpatient.api.enums;

/**
 * 支付操作类型
 */
public enum OperationTypeEnum {
    PAYMENT_REFUND(2, "退款");

    private final Integer value;

    private final String desc;

    OperationTypeEnum(Integer value, String desc) {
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
