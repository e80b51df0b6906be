package com.eltavel.outpatient.api.model.datacenter;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 审批记录
 */
@Data
@TableName("out_approval_record")
public class OutApprovalRecordEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Long id;
    /** 建档审核记录id */
    private Long outPatientRecordTempId;
    /** 审批人 */
    private String approvalName;
    /** 审批意见 */
    private String approvalRemake;
    /** 审批时间 */
    private Date approvalTime;
    /** 审批状态：1通过 2驳回 3终止 */
    private String approvalStatus;
    /** 记录状态：1有效 0已撤销 */
    private String status;
    /** 创建时间 */
    private Date createTime;
}
