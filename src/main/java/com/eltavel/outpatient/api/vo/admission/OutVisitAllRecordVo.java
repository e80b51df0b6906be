package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

/**
 * 门诊病历记录（HIS系统及东软系统）
 */
@Data
public class OutVisitAllRecordVo {
    /** 数据来源（HIS系统 / 东软系统） */
    private String dataSource;

    /** 门诊号 */
    private String outpatientNo;

    /** 就诊时间 */
    private String visitTime;

    /** 患者姓名 */
    private String patientName;

    /** 手机号码 */
    private String phone;

    /** 证件号码 */
    private String cardNo;

    /** 科室名称 */
    private String deptName;

    /** 医生姓名 */
    private String doctorName;

    /** 诊断 */
    private String diagnosis;

    /** 处理意见（含处方及诊疗项目） */
    private String handleOpinion;
}
