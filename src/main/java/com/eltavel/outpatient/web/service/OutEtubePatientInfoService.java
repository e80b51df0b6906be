package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 工作室患者信息
 */
public interface OutEtubePatientInfoService {

    /**
     * 患者用药记录
     * @param entity
     * @return
     */
    PageInfo<SysDrugEntity> queryDrugRecordByPatient(OutEtubePatientInfoEntity entity);

    /**
     * 患者诊断
     * @param entity
     * @return
     */
    List<String> queryDiagnosisByPatient(OutEtubePatientInfoEntity entity);

    /**
     * 患者治疗项目
     * @param entity
     * @return
     */
    List<String> queryTreatmentByPatient(OutEtubePatientInfoEntity entity);
}
