package com.eltavel.outpatient.api.enums;

/**
 * 订单类型
 */
public enum OrderTypeEnum {
    REGISTERED_ORDINARY_ORDERS("70", "挂号订单");

    private final String value;

    private final String desc;

    OrderTypeEnum(String value, String desc) {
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
