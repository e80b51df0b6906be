package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;

import org.apache.ibatis.annotations.Param;

/**
 * 门诊类型 out_outpatient_type
 */
public interface OutpatientTypeMapper {

    /**
     * 按门诊类型查询（含挂号费）
     */
    OutpatientTypeEntity queryOutpatientTypeByType(@Param("outpatientType") String outpatientType, @Param("tenantId") Integer tenantId);
}
