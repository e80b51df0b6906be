package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.patient.CheckCardNoCorrectnessDto;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.vo.patient.CheckCardNoCorrectnessVo;

import java.util.List;

/**
 * 患者档案
 */
public interface PatientService {

    /**
     * 新增患者，新id写回实体
     * @param entity
     * @return 影响行数
     */
    int insert(PatientEntity entity);

    /**
     * 导入患者
     * @param list
     * @return 新增条数
     */
    int insertImport(List<PatientEntity> list);

    /**
     * 通过调用接口校验姓名与证件号
     * @param dto
     * @return
     */
    CheckCardNoCorrectnessVo checkCardNoCorrectness(CheckCardNoCorrectnessDto dto);
}
