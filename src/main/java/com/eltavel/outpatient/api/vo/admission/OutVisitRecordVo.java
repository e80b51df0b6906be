package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

/**
 * 门诊日志记录
 */
@Data
public class OutVisitRecordVo {
    /** 门诊号 */
    private String outpatientNo;

    /** 就诊时间 */
    private String visitTime;

    /** 患者ID */
    private Integer patientId;

    /** 患者姓名 */
    private String patientName;

    /** 证件号码 */
    private String cardNo;

    /** 接诊医生 */
    private String doctorName;

    /** 陈述者姓名 */
    private String narratorName;

    /** 初诊/复诊 */
    private String firstVisitFlagLabel;

    /** 诊断 */
    private String diagNosis;
}
