package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 待就诊列表查询入参
 */
@Data
public class QueryReadyVisitDto {
    /** 租户ID */
    private Integer tenantId;
}
