/*
 * Passes patient queries for drug records, diagnoses and treatment items to the mapper, and pages
 * only the drug records.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.eltavel.outpatient.data.repository.OutEtubePatientInfoMapper;
import com.eltavel.outpatient.web.service.OutEtubePatientInfoService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutEtubePatientInfoServiceImpl implements OutEtubePatientInfoService {

    @Autowired
    private OutEtubePatientInfoMapper outEtubePatientInfoMapper;

    /**
     * 患者用药记录（处方药品，分页）
     */
    @Override
    public PageInfo<SysDrugEntity> queryDrugRecordByPatient(OutEtubePatientInfoEntity entity) {
        // PageHelper pages the next query run on this thread, so startPage must come right before
        // the mapper call. Current is the page number and size is the number of rows per page.
        PageHelper.startPage(entity.getCurrent(), entity.getSize());
        // PageInfo wraps the paged list together with its total and page counts.
        return new PageInfo<>(outEtubePatientInfoMapper.queryDrugRecordByPatient(entity));
    }

    /**
     * 患者诊断
     */
    @Override
    public List<String> queryDiagnosisByPatient(OutEtubePatientInfoEntity entity) {
        // Not paged: returns every diagnosis the mapper finds for the patient.
        return outEtubePatientInfoMapper.queryDiagnosisByPatient(entity);
    }

    /**
     * 患者治疗项目
     */
    @Override
    public List<String> queryTreatmentByPatient(OutEtubePatientInfoEntity entity) {
        return outEtubePatientInfoMapper.queryTreatmentByPatient(entity);
    }
}
