package com.eltavel.outpatient.api.hsModel.request;

import com.eltavel.outpatient.api.dto.pay.HsRefundDto;

/**
 * 医保退费请求（字段同 HsRefundDto）
 */
public class RefundRequest extends HsRefundDto {
}
