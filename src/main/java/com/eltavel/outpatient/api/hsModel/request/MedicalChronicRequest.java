package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保慢特病备案请求
 */
public class MedicalChronicRequest {
}
