/*
 * Exposes the /outPatientCheck REST endpoints for reviewing temporary outpatient records: paged
 * search, approve, cancel approval, list the approval records of one id, and add a record. Each
 * endpoint passes its input straight to OutPatientRecordTempService, except the approval list,
 * which reads from OutApprovalRecordService. Only add does its own work before delegating.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.datacenter.ApprovalDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempDTO;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutApprovalRecordService;
import com.eltavel.outpatient.web.service.OutPatientRecordTempService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outPatientCheck")
public class OutPatientRecordController {

    @Autowired
    private OutPatientRecordTempService outPatientRecordTempService;

    @Autowired
    private OutApprovalRecordService approvalRecordService;

    @Autowired
    private CommonRequest commonRequest;

    @ApiOperation("查询患者列表")
    @PostMapping("/pageList")
    public ResponseData<PageInfo<OutPatientRecordTempEntity>> pageList(@RequestBody OutPatientRecordTempDTO outPatientRecordTempDTO){
        return ResponseData.success(outPatientRecordTempService.pageList(outPatientRecordTempDTO));
    }

    @ApiOperation("审批")
    @PostMapping("/approval")
    public ResponseData approval(@RequestBody ApprovalDTO approvalDTO){
        return outPatientRecordTempService.approval(approvalDTO);
    }


    @ApiOperation("撤销审核")
    @PostMapping("/cancelApproval")
    public ResponseData cancelApproval(@RequestBody ApprovalDTO approvalDTO){
        return outPatientRecordTempService.cancelApproval(approvalDTO);
    }

    @ApiOperation("查询审批列表")
    @GetMapping("/approvalList")
    public ResponseData selectApprovalList(@RequestParam("id")Long id){
        // The id parameter is required by @RequestParam, so Spring rejects a request without it
        // before this method runs.
        return ResponseData.success(approvalRecordService.selectApprovalList(id));
    }

    @ApiOperation("新增审批")
    @PostMapping("/add")
    public ResponseData add(@RequestBody OutPatientRecordTempEntity entity){
        // The caller's id from CommonRequest overwrites any userId or createBy sent in the body,
        // so the client cannot choose them. A null id would be stored as the text "null" because
        // of the string concatenation.
        Integer userId = commonRequest.getUserId();
        entity.setUserId(userId + "");
        entity.setCreateBy(userId+"");
        Long patientId = entity.getPatientId();
        // The patient check runs after the stamping, so a rejected entity has been changed but
        // nothing is saved. The error comes back as an ordinary ResponseData, not an exception.
        if(patientId == null){
            return ResponseData.error("患者id不能为空");
        }
        return ResponseData.success(outPatientRecordTempService.add(entity));
    }
}
