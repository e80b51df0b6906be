package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保门诊结算请求
 */
public class OutpatientsettlementRequest {
}
