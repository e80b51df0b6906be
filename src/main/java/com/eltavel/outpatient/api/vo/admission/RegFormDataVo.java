package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 挂号单打印数据
 */
@Data
public class RegFormDataVo {
    /** 门诊号 */
    private String outpatientNo;

    /** 患者姓名 */
    private String patientName;

    /** 科室名称 */
    private String deptName;

    /** 医生姓名 */
    private String doctorName;

    /** 门诊类型名称 */
    private String outpatientTypeName;

    /** 候诊号 */
    private Integer waitNo;

    /** 挂号时间 */
    private Date regTime;

    /** 医保类型 */
    private String medicalType;

    /** 挂号费 */
    private BigDecimal regFee;

    /** 收费员 */
    private String checkerName;

    /** 支付状态 */
    private Integer paymentStatus;

    /** 自费金额 */
    private BigDecimal ownPayAmt;

    /** 医保个人账户支付金额 */
    private BigDecimal balc;

    /** 挂号费总计 */
    private BigDecimal regFeeTotal;
}
