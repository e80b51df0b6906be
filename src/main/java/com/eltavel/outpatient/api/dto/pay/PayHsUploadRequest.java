package com.eltavel.outpatient.api.dto.pay;

/**
 * 医保自费病人明细上传请求
 */
public class PayHsUploadRequest {
}
