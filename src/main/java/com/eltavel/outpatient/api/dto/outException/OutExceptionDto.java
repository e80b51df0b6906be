package com.eltavel.outpatient.api.dto.outException;

import lombok.Data;

/**
 * 异常信息查询入参
 */
@Data
public class OutExceptionDto {
    /** 租户ID */
    private Integer tenantId;
}
