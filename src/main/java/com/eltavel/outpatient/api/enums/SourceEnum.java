/*
 * Holds the operation source codes; only the online source, "2", is defined.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 操作来源
 */
@Getter
@AllArgsConstructor
public enum SourceEnum {
    ONLINE("2", "线上");

    private final String value;

    private final String desc;
}
