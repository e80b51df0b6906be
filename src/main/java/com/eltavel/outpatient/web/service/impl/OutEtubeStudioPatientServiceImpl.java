/*
 * Returns one page of a studio's patients, each filled in with its drug records, diagnoses and
 * treatments from the patient info service. Paging is started just before the mapper query, so
 * only that query is limited, and the list is then wrapped in page data and returned as a success
 * response.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.model.OutEtubeStudioPatientEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.data.repository.OutEtubeStudioPatientMapper;
import com.eltavel.outpatient.web.service.OutEtubePatientInfoService;
import com.eltavel.outpatient.web.service.OutEtubeStudioPatientService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutEtubeStudioPatientServiceImpl implements OutEtubeStudioPatientService {

    @Autowired
    private OutEtubeStudioPatientMapper studioPatientMapper;

    @Autowired
    private OutEtubePatientInfoService outEtubePatientInfoService;

    /**
     * 根据工作室id查询患者列表
     * @param entity
     * @return
     */
    @Override
    public ResponseData<PageInfo<PatientEntity>> queryPatientByStudio(OutEtubeStudioPatientEntity entity) {
        // PageHelper applies paging to the next query on this thread, so the mapper call must
        // follow directly; the per-patient queries in the loop are not paged by it.
        PageHelper.startPage(entity.getCurrent(),entity.getSize());
        List<PatientEntity> list = studioPatientMapper.queryPatientListByStudio(entity);
        for (PatientEntity patient : list) {
            OutEtubePatientInfoEntity param = new OutEtubePatientInfoEntity();
            param.setPatientId(patient.getId());
            param.setTenantId(patient.getTenantId());
            // The drug record query returns a paged result, so this very large size asks for a
            // patient's records in one page; only its list is kept.
            param.setSize(999999);
            patient.setDrugRecord(outEtubePatientInfoService.queryDrugRecordByPatient(param).getList());
            patient.setDiagnosis(outEtubePatientInfoService.queryDiagnosisByPatient(param));
            patient.setTreatment(outEtubePatientInfoService.queryTreatmentByPatient(param));
        }
        // PageInfo reads the totals from the mapper's paged list; the loop above changed only
        // fields of its elements.
        PageInfo<PatientEntity> page = new PageInfo<>(list);
        return ResponseData.success(page);
    }
}
