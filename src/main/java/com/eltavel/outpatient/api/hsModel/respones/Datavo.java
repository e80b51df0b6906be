package com.eltavel.outpatient.api.hsModel.respones;

/**
 * 医保挂号上传返回数据
 */
public class Datavo {
}
