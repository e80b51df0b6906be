package com.eltavel.outpatient.api.vo.patient;

import lombok.Data;

/**
 * 姓名与证件号校验结果
 */
@Data
public class CheckCardNoCorrectnessVo {
    /** 校验结果编码（01 一致） */
    private String statusCode;

    /** 校验结果说明 */
    private String message;
}
