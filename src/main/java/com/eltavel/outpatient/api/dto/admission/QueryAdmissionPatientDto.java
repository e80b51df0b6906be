package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 今日患者查询入参
 */
@Data
public class QueryAdmissionPatientDto {
    /** 租户ID */
    private Integer tenantId;
}
