package com.eltavel.outpatient.api.model.order;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单支付单
 */
@Data
@TableName("out_order_payment")
public class OutOrderPayment {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 支付单号 */
    private String payOrderNo;
    /** 门诊编号 */
    private String outpatientNo;
    /** 支付总金额 */
    private BigDecimal totalAmount;
    /** 退款金额 */
    private BigDecimal refundAmount;
    /** 医保账户余额（非医保支付为0） */
    private BigDecimal balc;
    /** 支付方式：1微信 2医保 */
    private String paymentMethod;
    /** 结算方式：2医保结算 3省医保结算 */
    private String settlementMethod;
    /** 医保结算id */
    private String setlId;
    /** 支付交易流水号 */
    private String paymentTransactionNo;
    /** 支付状态：0待支付 1已支付 */
    private Integer paymentStatus;
    /** 数据状态：0正常 */
    private Integer status;
    /** 收费员姓名 */
    private String checkerName;
    /** 退款审核人id */
    private Integer refundCheckerId;
    /** 退款审核人姓名 */
    private String refundCheckerName;
    /** 创建时间 */
    private Date createTime;
}
