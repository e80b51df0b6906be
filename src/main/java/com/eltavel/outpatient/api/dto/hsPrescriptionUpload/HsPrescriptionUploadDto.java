package com.eltavel.outpatient.api.dto.hsPrescriptionUpload;

import lombok.Data;

/**
 * 医保处方上传 / 撤销入参
 */
@Data
public class HsPrescriptionUploadDto {
    /** 租户ID */
    private Integer tenantId;

    /** 签到编号 */
    private String signNo;

    /** 处方来源类型（2快速处方 3互联网医院处方） */
    private String sourceTypes;

    /** 处方流转标志（1流转 2不流转） */
    private String prescription_circulation_flag;

    /** 是否医保支付（1是 2否） */
    private String medicarePay;

    /** 医保处方编号 */
    private String hiRxno;

    /** 处方编号 */
    private String prescriptionNo;

    /** 门诊编号（未给处方编号时取该次就诊最新的处方） */
    private String outpatientNo;
}
