package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保接口通用返回
 */
public class HsBaseResponse<T> {
}
