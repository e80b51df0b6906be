package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

/**
 * 系统服务查询医生入参
 */
@Data
public class SysDoctorDto {
    /** 医生ID */
    private Integer id;
}
