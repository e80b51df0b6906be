/*
 * Defines the two approval flags, each a string code with a display label.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 审核标识
 */
@Getter
@AllArgsConstructor
public enum ApprovalIdentifyType {
    NO_APPROVE("1", "未审核"),
    APPROVED("2", "已审核");

    private final String code;

    private final String desc;
}
