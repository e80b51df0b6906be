/*
 * Each reservation status pairs an integer code with a display label, exposed by Lombok-generated
 * getters.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 预约状态
 */
@Getter
@AllArgsConstructor
public enum ReservationStatusEnum {
    REGISTRATED(2, "已挂号"),
    TREATNENTED(3, "已就诊"),
    CANCEL(4, "已取消");

    /**
     * Only the codes 2, 3 and 4 are defined here.
     */
    private final Integer value;

    private final String desc;
}
