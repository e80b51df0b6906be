package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保人员信息返回
 */
public class HsPatientInfoResponse {
}
