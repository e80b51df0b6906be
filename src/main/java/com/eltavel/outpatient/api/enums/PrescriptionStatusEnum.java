package com.eltavel.outpatient.api.enums;

/**
 * 处方状态
 */
public enum PrescriptionStatusEnum {
    STATUS_NORMAL(0, "正常");

    private final Integer value;

    private final String desc;

    PrescriptionStatusEnum(Integer value, String desc) {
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
