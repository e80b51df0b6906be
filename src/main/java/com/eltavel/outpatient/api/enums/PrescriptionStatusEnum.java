/*
 * Holds the prescription status codes; only the normal status, 0, is defined.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处方状态
 */
@Getter
@AllArgsConstructor
public enum PrescriptionStatusEnum {
    STATUS_NORMAL(0, "正常");

    private final Integer value;

    private final String desc;
}
