package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;

import org.apache.ibatis.annotations.Param;

/**
 * 审核记录 out_approval_record
 */
public interface OutApprovalRecordMapper extends BaseMapper<OutApprovalRecordEntity> {

    /**
     * 临时记录的最近一条审核记录
     */
    OutApprovalRecordEntity selectLastApprovalRecord(@Param("outPatientRecordTempId") Long outPatientRecordTempId);
}
