package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

/**
 * 医保退款入参
 */
@Data
public class HsRefundDto {
    /** 租户ID */
    private Integer tenantId;

    /** 支付单号 */
    private String payOrderNo;

    /** 经办人类别 */
    private String opterType;

    /** 经办人 */
    private String opter;

    /** 经办人姓名 */
    private String opterName;

    /** 签到编号 */
    private String sign_no;
}
