package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 处方药品 out_prescription_drug
 */
public interface OutPrescriptionDrugMapper extends BaseMapper<OutPrescriptionDrug> {

    /**
     * 按门诊编号查询处方药品（带门诊编号）
     */
    List<OutPrescriptionDrug> selectListByOutpatientNos(@Param("outpatientNos") List<String> outpatientNos);
}
