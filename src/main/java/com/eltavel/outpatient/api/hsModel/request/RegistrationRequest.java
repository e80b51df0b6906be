package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保挂号请求
 */
public class RegistrationRequest {
}
