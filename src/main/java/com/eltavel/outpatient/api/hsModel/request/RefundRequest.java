package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保退费请求
 */
public class RefundRequest {
}
