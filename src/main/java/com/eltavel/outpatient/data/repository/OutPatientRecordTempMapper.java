package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;

import java.util.List;

/**
 * 病历审核临时记录 out_patient_record_temp
 */
public interface OutPatientRecordTempMapper extends BaseMapper<OutPatientRecordTempEntity> {

    /**
     * 分页查询（PageHelper）
     */
    List<OutPatientRecordTempEntity> selectPageList(OutPatientRecordTempDTO dto);

    /**
     * 新增记录（id 由调用方给出）
     */
    int insertOutPatientRecordTemp(OutPatientRecordTempEntity entity);
}
