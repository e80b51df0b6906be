package com.eltavel.outpatient.api.dto.pay;

/**
 * 医保检验记录上传请求
 */
public class LisRecordRequest {
}
