package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.patient.PatientEntity;

import org.apache.ibatis.annotations.Param;

/**
 * 患者档案 out_patient
 */
public interface PatientMapper extends BaseMapper<PatientEntity> {

    /**
     * 按患者id查询
     */
    PatientEntity queryById(@Param("patientId") Integer patientId);

    /**
     * 按证件号与租户查询患者（0 或 1 条）
     */
    PatientEntity queryPatientByCardNoAndTenantId(@Param("cardNo") String cardNo, @Param("tenantId") Integer tenantId);
}
