package com.eltavel.outpatient.api.model.admission;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.eltavel.outpatient.api.model.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 挂号单
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("out_admission")
public class AdmissionEntity extends BaseEntity {

    /** 租户id */
    private Integer tenantId;
    /** 门诊编号 */
    private String outpatientNo;
    /** 患者id */
    private Integer patientId;
    /** 患者姓名 */
    private String patientName;
    /** 患者证件号 */
    private String patientCardNo;
    /** 患者年龄 */
    private Integer patientAge;
    /** 患者性别 */
    private String patientSex;
    /** 手机号 */
    private String phone;
    /** 病历号 */
    private String medicalRecordNo;
    /** 科室id */
    private Integer deptId;
    /** 科室名称 */
    private String deptName;
    /** 医生id */
    private Integer doctorId;
    /** 医生姓名 */
    private String doctorName;
    /** 出诊科室位置 */
    private String visitDeptPosition;
    /** 门诊类型 */
    private String outpatientType;
    /** 门诊类型名称 */
    private String outpatientTypeName;
    /** 医保类型：0否 1南昌医保 */
    private String medicalType;
    /** 医保门诊类型：1普通门诊 2门诊慢特病 */
    private String medicalOutpatientType;
    /** 来源：1线下 2线上 3互联网医院 4公众号 */
    private String source;
    /** 状态：1待就诊 2已接诊 3已归档 40医生取消 41患者取消 50已退号 */
    private Integer status;
    /** 候诊号 */
    private Integer waitNo;
    /** 待就诊人数 */
    private Integer readyVisitCount;
    /** 医院名称 */
    private String hospitalName;
    /** 预约单id */
    private Integer reservationId;
    /** 备注 */
    private String remark;
    /** 挂号订单编号 */
    private String orderNo;
    /** 挂号时间（数据库默认当前时间） */
    private Date regTime;
    /** 就诊时间 */
    private Date visitTime;
    /** 取消时间 */
    private Date cancelTime;

    /** 操作来源 */
    @TableField(exist = false)
    private String operatorSource;
    /** 状态名称 */
    @TableField(exist = false)
    private String statusName;
    /** 医保类型名称 */
    @TableField(exist = false)
    private String medicalTypeName;
    /** 医保门诊类型名称 */
    @TableField(exist = false)
    private String medicalOutpatientTypeName;
    /** 来源名称 */
    @TableField(exist = false)
    private String sourceName;
    /** 是否打印挂号单 */
    @TableField(exist = false)
    private String isPrintReg;
}
