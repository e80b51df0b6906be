package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.model.OutEtubeStudioPatientEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;

import java.util.List;

/**
 * 工作室患者 out_etube_studio_patient
 */
public interface OutEtubeStudioPatientMapper {

    /**
     * 工作室的患者列表
     */
    List<PatientEntity> queryPatientListByStudio(OutEtubeStudioPatientEntity entity);
}
