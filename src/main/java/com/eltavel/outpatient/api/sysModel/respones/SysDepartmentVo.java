package com.eltavel.outpatient.api.sysModel.respones;

import lombok.Data;

/**
 * 系统服务返回的科室信息
 */
@Data
public class SysDepartmentVo {
    /** 科室名称 */
    private String departmentName;
}
