package com.eltavel.outpatient.api.sysModel.respones;

import lombok.Data;

/**
 * 系统服务返回的医生信息
 */
@Data
public class SysDoctorIdVo {
    /** 医生姓名 */
    private String userName;

    /** 科室ID */
    private String departmentId;

    /** 出诊诊室位置 */
    private String visitDeptPosition;
}
