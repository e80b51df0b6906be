package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 挂号登记记录 / 历史接诊查询入参
 */
@Data
public class QueryAdmissionDto {
    /** 租户ID */
    private Integer tenantId;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数 */
    private Integer size = 10;
}
