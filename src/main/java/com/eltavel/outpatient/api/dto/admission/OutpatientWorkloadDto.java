package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 门诊医生工作量查询入参
 */
@Data
public class OutpatientWorkloadDto {
    /** 医生ID */
    private Integer doctorId;

    /** 租户ID */
    private Integer tenantId;
}
