package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 门诊日志查询 / 导出入参
 */
@Data
public class OutVisitRecordDto {
    /** 租户ID */
    private Integer tenantId;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数（-1 不分页） */
    private Integer size = 10;
}
