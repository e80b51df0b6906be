package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 自费退款入参
 */
@Data
public class PayRefundDto {
    /** 租户ID */
    private Integer tenantId;

    /** 支付单号 */
    private String payOrderNo;

    /** 可退金额 */
    private BigDecimal refundableAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 退款方式 */
    private Integer refundMethod;

    /** 退款原因 */
    private String reasonForRefund;

    /** 来源 */
    private String source;

    /** 操作来源 */
    private String operatorSource;

    /** 退款订单号列表 */
    private List<String> orderNoList;
}
