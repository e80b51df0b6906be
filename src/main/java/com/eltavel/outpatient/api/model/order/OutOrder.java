package com.eltavel.outpatient.api.model.order;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 门诊订单
 */
@Data
@TableName("out_order")
public class OutOrder {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 订单编号 */
    private String orderNo;
    /** 订单类型：70挂号订单 */
    private String orderType;
    /** 挂号单id */
    private Integer admissionId;
    /** 门诊编号 */
    private String outpatientNo;
    /** 患者id */
    private Integer patientId;
    /** 患者姓名 */
    private String patientName;
    /** 患者证件号 */
    private String patientCardNo;
    /** 手机号 */
    private String phone;
    /** 病历号 */
    private String medicalRecordNo;
    /** 订单金额 */
    private BigDecimal orderAmount;
    /** 实付金额 */
    private BigDecimal actualPayment;
    /** 其他实付金额 */
    private BigDecimal actualOtherPayment;
    /** 支付状态：0待支付 1已支付 */
    private Integer paymentStatus;
    /** 支付单号 */
    private String payOrderNo;
    /** 数据状态：0正常 1删除 */
    private Integer status;
    /** 来源 */
    private String source;
    /** 挂号时间 */
    private Date regTime;
    /** 创建人id */
    private Integer createId;
    /** 创建人姓名 */
    private String createName;
    /** 创建时间 */
    private Date createTime;
}
