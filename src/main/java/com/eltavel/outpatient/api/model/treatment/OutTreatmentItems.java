package com.eltavel.outpatient.api.model.treatment;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 门诊检查、检验和治疗项目
 */
@Data
@TableName("out_treatment_items")
public class OutTreatmentItems {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 门诊编号 */
    private String outpatientNo;
    /** 患者id */
    private Integer patientId;
    /** 项目名称 */
    private String name;
    /** 数量 */
    private BigDecimal quantity;
    /** 金额 */
    private BigDecimal amount;
    /** 状态：0正常 */
    private Integer status;
    /** 创建时间 */
    private Date createTime;
}
