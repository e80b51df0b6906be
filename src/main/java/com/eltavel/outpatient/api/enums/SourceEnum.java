package com.eltavel.outpatient.api.enums;

/**
 * 操作来源
 */
public enum SourceEnum {
    ONLINE("2", "线上");

    private final String value;

    private final String desc;

    SourceEnum(String value, String desc) {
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
