package com.eltavel.outpatient.api.model.datacenter;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 患者建档审核记录
 */
@Data
@TableName("out_patient_record_temp")
public class OutPatientRecordTempEntity {

    /** 主键（当前最大id+1，起始100000001） */
    @TableId(type = IdType.INPUT)
    private Long id;
    /** 患者id */
    private Long patientId;
    /** 姓名 */
    private String name;
    /** 性别：1男 2女 3未知 */
    private String sex;
    /** 证件号 */
    private String cardNo;
    /** 手机号 */
    private String phone;
    /** 审核标识：1未审核 2已审核 */
    private String approvalIdentify;
    /** 用户id */
    private String userId;
    /** 创建人 */
    private String createBy;
    /** 创建时间 */
    private Date createTime;

    /** 性别名称 */
    @TableField(exist = false)
    private String sexName;
}
