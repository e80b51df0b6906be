package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.eltavel.outpatient.web.service.OutEtubePatientInfoService;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 待实现：issue "Exception log, request aspects, and the services no controller reaches" 的负责人补全
 */
@Service
public class OutEtubePatientInfoServiceImpl implements OutEtubePatientInfoService {

    /**
     * 患者用药记录
     */
    @Override
    public PageInfo<SysDrugEntity> queryDrugRecordByPatient(OutEtubePatientInfoEntity entity) {
        // TODO issue "Exception log, request aspects, and the services no controller reaches" 的负责人实现
        throw new BusinessException("未实现");
    }

    /**
     * 患者诊断
     */
    @Override
    public List<String> queryDiagnosisByPatient(OutEtubePatientInfoEntity entity) {
        // TODO issue "Exception log, request aspects, and the services no controller reaches" 的负责人实现
        throw new BusinessException("未实现");
    }

    /**
     * 患者治疗项目
     */
    @Override
    public List<String> queryTreatmentByPatient(OutEtubePatientInfoEntity entity) {
        // TODO issue "Exception log, request aspects, and the services no controller reaches" 的负责人实现
        throw new BusinessException("未实现");
    }
}
