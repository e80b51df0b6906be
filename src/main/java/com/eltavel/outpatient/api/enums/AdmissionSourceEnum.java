/*
 * Lists where an admission came from, each constant pairing a string code with a display label
 * exposed through Lombok getters.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 挂号单来源
 */
@Getter
@AllArgsConstructor
public enum AdmissionSourceEnum {
    OFFINE("1", "线下"),
    ONLINE("2", "线上"),
    NET_HOSPITAL("3", "互联网医院"),
    PUBLIC_ACCOUNT("4", "公众号");

    private final String value;

    private final String desc;
}
