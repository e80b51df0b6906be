package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

/**
 * 接诊患者信息
 */
@Data
public class AdmissionPatientVo {
    /** 患者ID */
    private Integer patientId;

    /** 患者姓名 */
    private String patientName;

    /** 患者证件号码 */
    private String patientCardNo;

    /** 手机号码 */
    private String phone;

    /** 性别 */
    private String sex;

    /** 年龄 */
    private Integer age;

    /** 出生日期 */
    private String birthday;

    /** 病历号 */
    private String medicalRecordNo;

    /** 慢特病名称 */
    private String chronicDisease;

    /** 门诊号 */
    private String outpatientNo;

    /** 候诊号 */
    private Integer waitNo;

    /** 门诊类型 */
    private String outpatientType;

    /** 医保类型 */
    private String medicalType;

    /** 医保门诊类型 */
    private String medicalOutpatientType;
}
