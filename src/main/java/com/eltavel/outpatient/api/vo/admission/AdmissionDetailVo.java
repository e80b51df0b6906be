package com.eltavel.outpatient.api.vo.admission;

import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 挂号登记详情（挂号信息及患者信息）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AdmissionDetailVo extends AdmissionEntity {
    /** 患者信息 */
    private PatientEntity patientEntity;
}
