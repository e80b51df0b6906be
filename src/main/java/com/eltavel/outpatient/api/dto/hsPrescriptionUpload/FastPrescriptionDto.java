package com.eltavel.outpatient.api.dto.hsPrescriptionUpload;

import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import lombok.Data;

import java.util.List;

/**
 * 快速开方入参
 */
@Data
public class FastPrescriptionDto {
    /** 患者姓名 */
    private String name;

    /** 证件类型 */
    private String cardType;

    /** 证件号码 */
    private String cardNo;

    /** 手机号码 */
    private String phone;

    /** 年龄 */
    private Integer age;

    /** 性别 */
    private String sex;

    /** 出生日期 */
    private String birthday;

    /** 门诊类型 */
    private String outpatientType;

    /** 医保类型（0否 1南昌医保） */
    private String medicalType;

    /** 医生ID */
    private Integer doctorId;

    /** 医生姓名 */
    private String doctorName;

    /** 科室ID */
    private Integer deptId;

    /** 科室名称 */
    private String deptName;

    /** 处方类型：1西药 11中草药 */
    private Integer prescriptionType;

    /** 处方药品 */
    private List<OutPrescriptionDrug> drugList;
}
