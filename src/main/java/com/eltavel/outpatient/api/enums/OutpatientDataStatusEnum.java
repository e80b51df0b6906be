package com.eltavel.outpatient.api.enums;

/**
 * 门诊数据状态
 */
public enum OutpatientDataStatusEnum {
    NORMAL(0, "正常"),
    DELETE(1, "删除");

    private final Integer value;

    private final String desc;

    OutpatientDataStatusEnum(Integer value, String desc) {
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
