/*
 * Marks outpatient records as normal (0) or deleted (1), a soft-delete flag with labels.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 门诊数据状态
 */
@Getter
@AllArgsConstructor
public enum OutpatientDataStatusEnum {
    NORMAL(0, "正常"),
    DELETE(1, "删除");

    private final Integer value;

    private final String desc;
}
