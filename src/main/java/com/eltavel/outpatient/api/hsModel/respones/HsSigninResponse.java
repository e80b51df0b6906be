package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保签到返回
 */
public class HsSigninResponse {
}
