/*
 * Lists the settlement method string codes "2" and "3", each paired with a display label.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 结算方式
 */
@Getter
@AllArgsConstructor
public enum SettlementMethodEnum {
    STATUS_MEDICARE_STTLE("2", "医保结算"),
    STATUS_MEDICARE_STTLE_PRVN("3", "省医保结算");

    private final String value;

    private final String desc;
}
