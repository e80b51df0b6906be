package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 收入报表查询入参
 */
@Data
public class QueryRevenueDto {
    /** 租户ID */
    private Integer tenantId;

    /** 查询类型（1按医生 2按科室） */
    @NotBlank(message = "查询类型不能为空")
    private String queryType;

    /** 开始日期（yyyy-MM-dd） */
    @NotBlank(message = "开始日期不能为空")
    private String startDate;

    /** 结束日期（yyyy-MM-dd） */
    @NotBlank(message = "结束日期不能为空")
    private String endDate;
}
