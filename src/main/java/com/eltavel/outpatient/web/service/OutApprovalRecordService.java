package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;

import java.util.List;

/**
 * 审核记录
 */
public interface OutApprovalRecordService {

    /**
     * 临时记录的审核记录（最新在前）
     * @param id 临时记录id
     * @return
     */
    List<OutApprovalRecordEntity> selectApprovalList(Long id);
}
