/*
 * Reads the approval records linked to one temporary record through MyBatis-Plus, newest first.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;
import com.eltavel.outpatient.data.repository.OutApprovalRecordMapper;
import com.eltavel.outpatient.web.service.OutApprovalRecordService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutApprovalRecordServiceImpl implements OutApprovalRecordService {

    @Autowired
    private OutApprovalRecordMapper outApprovalRecordMapper;

    /**
     * 查询临时记录的审核记录，最新的在前
     * @param id 临时记录id
     * @return
     */
    @Override
    public List<OutApprovalRecordEntity> selectApprovalList(Long id) {
        // Filters on the temporary record id. Ordering by id after create time keeps records that
        // share a create time in a fixed order, so repeated calls list them the same way.
        return outApprovalRecordMapper.selectList(Wrappers.<OutApprovalRecordEntity>lambdaQuery()
                .eq(OutApprovalRecordEntity::getOutPatientRecordTempId, id)
                .orderByDesc(OutApprovalRecordEntity::getCreateTime)
                .orderByDesc(OutApprovalRecordEntity::getId));
    }
}
