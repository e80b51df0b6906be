package com.eltavel.outpatient.api.enums;

/**
 * 审核标识
 */
public enum ApprovalIdentifyType {
    NO_APPROVE("1", "未审核"),
    APPROVED("2", "已审核");

    private final String code;

    private final String desc;

    ApprovalIdentifyType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
