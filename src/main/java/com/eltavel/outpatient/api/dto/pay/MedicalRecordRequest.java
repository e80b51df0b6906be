package com.eltavel.outpatient.api.dto.pay;

/**
 * 医保门诊诊疗记录上传请求
 */
public class MedicalRecordRequest {
}
