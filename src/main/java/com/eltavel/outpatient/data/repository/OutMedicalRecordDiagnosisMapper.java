package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.vo.medicalRecord.GetDiagCodeListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 病历诊断 out_medical_record_diagnosis
 */
public interface OutMedicalRecordDiagnosisMapper {

    /**
     * 按门诊编号查询诊断（outpatientNos 可能为空）
     */
    List<GetDiagCodeListVo> selectDiagListByOutpatientNos(@Param("tenantId") Integer tenantId, @Param("outpatientNos") List<String> outpatientNos);
}
