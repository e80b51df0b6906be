package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保对总账返回
 */
public class ReconciliationTotalResponse {
}
