package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保人员信息获取请求
 */
public class PatientInfoRequest {
}
