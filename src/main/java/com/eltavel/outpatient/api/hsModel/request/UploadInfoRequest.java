package com.eltavel.outpatient.api.hsModel.request;

/**
 * 医保就诊信息上传请求
 */
public class UploadInfoRequest {
}
