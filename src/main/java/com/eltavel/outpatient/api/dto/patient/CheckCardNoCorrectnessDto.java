package com.eltavel.outpatient.api.dto.patient;

import lombok.Data;

/**
 * 姓名与证件号校验入参
 */
@Data
public class CheckCardNoCorrectnessDto {
    /** 姓名 */
    private String name;

    /** 证件号码 */
    private String cardNo;
}
