package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保对总账请求
 */
public class ReconciliationTotalRequest {
}
