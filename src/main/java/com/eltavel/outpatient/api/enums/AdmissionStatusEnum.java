/*
 * Enumerates admission states with integer codes and labels, and maps a code back to its label.
 * The codes are not contiguous: 1 to 3 for the normal flow, 40 and 41 for cancellations, 50 for a
 * returned registration.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 挂号单状态
 */
@Getter
@AllArgsConstructor
public enum AdmissionStatusEnum {
    TO_BE_RECEIVED(1, "待就诊"),
    TREATNENTED(2, "已接诊"),
    ARCHIVED(3, "已归档"),
    DOCTOR_CANCEL(40, "医生取消"),
    PATIENT_CANCEL(41, "患者取消"),
    RETIRMENT(50, "已退号");

    private final Integer value;

    private final String desc;

    /**
     * 根据状态值取状态名称，未知状态返回 null
     */
    public static String getDesc(Integer status) {
        for (AdmissionStatusEnum item : values()) {
            // Calls equals on the constant's value, so a null status matches nothing and the
            // method returns null.
            if (item.value.equals(status)) {
                return item.desc;
            }
        }
        return null;
    }
}
