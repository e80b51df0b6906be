package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;

import java.util.List;

/**
 * 工作室患者信息：用药记录、诊断、治疗项目
 */
public interface OutEtubePatientInfoMapper {

    /**
     * 患者处方中的药品
     */
    List<SysDrugEntity> queryDrugRecordByPatient(OutEtubePatientInfoEntity entity);

    /**
     * 患者的诊断名称
     */
    List<String> queryDiagnosisByPatient(OutEtubePatientInfoEntity entity);

    /**
     * 患者的治疗项目名称
     */
    List<String> queryTreatmentByPatient(OutEtubePatientInfoEntity entity);
}
