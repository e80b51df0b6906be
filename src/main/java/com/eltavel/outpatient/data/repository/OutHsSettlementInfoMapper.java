package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 医保结算信息 out_hs_settlement_info
 */
public interface OutHsSettlementInfoMapper {

    /**
     * 按结算id查询结算信息（setlIds 可能为空）
     */
    List<HsSettlementInfoEntity> selectListBySetlIds(@Param("tenantId") Integer tenantId, @Param("setlIds") List<String> setlIds);

    /**
     * 按结算id查询一条结算信息
     */
    HsSettlementInfoEntity queryHsSettlmentInfo(@Param("setlId") String setlId);
}
