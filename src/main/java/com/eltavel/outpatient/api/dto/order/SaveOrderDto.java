package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 保存订单入参
 */
@Data
public class SaveOrderDto {
    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 挂号单ID */
    private Integer admissionId;

    /** 门诊号 */
    private String outpatientNo;

    /** 患者ID */
    private Integer patientId;

    /** 患者姓名 */
    private String patientName;

    /** 病历号 */
    private String medicalRecordNo;

    /** 手机号码 */
    private String phone;

    /** 患者证件号码 */
    private String patientCardNo;

    /** 订单金额 */
    private BigDecimal orderAmount;

    /** 其他实付金额 */
    private BigDecimal actualOtherPayment;

    /** 挂号时间 */
    private Date regTime;

    /** 订单来源 */
    private String source;
}
