package com.eltavel.outpatient.api.dto.pay;

/**
 * 医保上传日志
 */
public class HsUploadLog {
}
