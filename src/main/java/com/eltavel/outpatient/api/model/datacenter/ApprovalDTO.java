package com.eltavel.outpatient.api.model.datacenter;

import lombok.Data;

/**
 * 审批入参
 */
@Data
public class ApprovalDTO {

    /** 建档审核记录id */
    private Long outPatientRecordTempId;
    /** 审批意见 */
    private String approvalRemake;
    /** 审批状态：1通过 2驳回 3终止 */
    private String approvalStatus;
    /** 审批时间 */
    private String approvalTime;
}
