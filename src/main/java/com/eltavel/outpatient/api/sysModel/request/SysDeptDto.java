package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

/**
 * 系统服务查询科室入参
 */
@Data
public class SysDeptDto {
    /** 科室ID */
    private Integer id;
}
