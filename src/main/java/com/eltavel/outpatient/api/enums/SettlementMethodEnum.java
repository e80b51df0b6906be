package com.eltavel.outpatient.api.enums;

/**
 * 结算方式
 */
public enum SettlementMethodEnum {
    STATUS_MEDICARE_STTLE("2", "医保结算"),
    STATUS_MEDICARE_STTLE_PRVN("3", "省医保结算");

    private final String value;

    private final String desc;

    SettlementMethodEnum(String value, String desc) {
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
