package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 挂号登记 / 自助机建档 / 快速接诊入参
 */
@Data
public class QuickTreatementDto {
    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 医生ID */
    private Integer doctorId;

    /** 医生姓名 */
    private String doctorName;

    /** 科室ID */
    private Integer deptId;

    /** 科室名称 */
    private String deptName;

    /** 预约单ID */
    private Integer reservationId;

    /** 发药机编号 */
    private String deviceNo;

    /** 是否打印挂号单 */
    private String isPrintReg;

    /** 挂号来源（1线下 2线上 3互联网医院 4公众号） */
    private String source;

    /** 医保类型（0否 1南昌医保） */
    private String medicalType;

    /** 医保门诊类型（1普通门诊 2门诊慢特病） */
    private String medicalOutpatientType;

    /** 门诊类型 */
    private String outpatientType;

    /** 门诊类型名称 */
    private String outpatientTypeName;

    /** 挂号备注 */
    private String remark;

    /** 待就诊人数 */
    private Integer readyVisitCount;

    /** 医院名称 */
    private String hospitalName;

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

    /** 患者备注 */
    private String patientRemark;

    /** 卡序列号 */
    private String cardSn;

    /** 社保卡号 */
    private String socialCardNo;

    /** 社保卡信息 */
    private String socialCardInfo;

    /** 慢特病编码 */
    private String chronicDiseaseCode;

    /** 慢特病名称 */
    private String chronicDisease;
}
