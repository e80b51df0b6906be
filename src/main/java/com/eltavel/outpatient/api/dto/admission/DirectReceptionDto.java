package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 直接接诊入参
 */
@Data
public class DirectReceptionDto {
    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    /** 操作来源（1线下 2线上） */
    private String source;
}
