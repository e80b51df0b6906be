package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

/**
 * 医保退费请求
 */
@Data
public class RefundRequest {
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
