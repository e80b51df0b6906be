package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.vo.prescription.GetPrescDrugListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 处方 out_prescription
 */
public interface OutPrescriptionMapper extends BaseMapper<OutPrescription> {

    /**
     * 按门诊编号查询处方药品（outpatientNos 可能为空）
     */
    List<GetPrescDrugListVo> selectPrescDrugByOutpatientNos(@Param("tenantId") Integer tenantId,
                                                            @Param("outpatientNos") List<String> outpatientNos,
                                                            @Param("type") String type);
}
