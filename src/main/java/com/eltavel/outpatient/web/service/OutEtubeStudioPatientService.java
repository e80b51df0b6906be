package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubeStudioPatientEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

/**
 * 工作室患者
 */
public interface OutEtubeStudioPatientService {

    /**
     * 根据工作室id查询患者列表
     * @param entity
     * @return
     */
    ResponseData<PageInfo<PatientEntity>> queryPatientByStudio(OutEtubeStudioPatientEntity entity);
}
