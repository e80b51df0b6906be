package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 门诊病历记录查询 / 导出入参
 */
@Data
public class OutVisitAllRecordDto {
    /** 租户ID */
    private Integer tenantId;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数 */
    private Integer size = 10;
}
