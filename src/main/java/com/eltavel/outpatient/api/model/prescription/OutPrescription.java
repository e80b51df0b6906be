package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 门诊处方
 */
@Data
@TableName("out_prescription")
public class OutPrescription {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 处方编号 */
    private String prescriptionNo;
    /** 门诊编号 */
    private String outpatientNo;
    /** 患者id */
    private Integer patientId;
    /** 科室id */
    private Integer deptId;
    /** 医生id */
    private Integer doctorId;
    /** 处方类型：1西药 11中草药 */
    private Integer prescriptionType;
    /** 处方状态：0正常 */
    private Integer prescriptionStatus;
    /** 剂数 */
    private Integer dosage;
    /** 每日剂数 */
    private Integer dailyDosage;
    /** 每剂用量 */
    private String singleDoseUsage;
    /** 每日次数 */
    private Integer dailyFrequency;
    /** 服药时间 */
    private String medicationTime;
    /** 发药时间 */
    private Date dispenseTime;
    /** 创建时间 */
    private Date createTime;
    /** 医保处方编号（处方上传后医保平台返回） */
    private String hiRxno;

    /** 处方药品 */
    @TableField(exist = false)
    private List<OutPrescriptionDrug> outPrescriptionDrugList;
}
