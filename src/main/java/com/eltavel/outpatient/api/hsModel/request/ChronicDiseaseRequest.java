package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保慢特病查询请求
 */
public class ChronicDiseaseRequest {
}
