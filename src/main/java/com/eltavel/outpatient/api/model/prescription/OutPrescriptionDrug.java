package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 处方药品
 */
@Data
@TableName("out_prescription_drug")
public class OutPrescriptionDrug {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 处方编号 */
    private String prescriptionNo;
    /** 门诊编号 */
    private String outpatientNo;
    /** 药品编号 */
    private String drugNo;
    /** 药品名称 */
    private String drugName;
    /** 规格 */
    private String specification;
    /** 单次剂量 */
    private BigDecimal singleDose;
    /** 剂量单位 */
    private String doseUnit;
    /** 频次 */
    private String frequency;
    /** 用法 */
    private String drugUsage;
    /** 数量 */
    private BigDecimal quantity;
    /** 数量单位 */
    private String quantityUnit;
    /** 用药天数 */
    private Integer medicationDays;
    /** 特殊用法（中草药） */
    private String specialUsageName;
    /** 状态：0正常 */
    private Integer status;
    /** 创建时间 */
    private Date createTime;
}
