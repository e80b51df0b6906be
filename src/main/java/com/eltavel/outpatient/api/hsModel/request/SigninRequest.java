package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保签到请求
 */
public class SigninRequest {
}
