package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保挂号返回
 */
public class HsRegistrationResponse {
}
