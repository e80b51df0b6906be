/*
 * Service for temporary outpatient records. It inherits MyBatis-Plus generic CRUD through IService
 * and adds paging, approval, cancelling approval and adding, each returning a ResponseData for the
 * controller to send back.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.eltavel.outpatient.api.model.datacenter.ApprovalDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

public interface OutPatientRecordTempService  extends IService<OutPatientRecordTempEntity> {


    ResponseData<PageInfo<OutPatientRecordTempEntity>> pageList (OutPatientRecordTempDTO outPatientRecordTempDTO);

    ResponseData approval(ApprovalDTO approvalDTO);

    ResponseData add(OutPatientRecordTempEntity entity);

    ResponseData cancelApproval(ApprovalDTO approvalDTO);
}
