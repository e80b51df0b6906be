package com.eltavel.outpatient.api.model.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 患者档案
 */
@Data
@TableName("out_patient")
public class PatientEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 病历号 */
    private String medicalRecordNo;
    /** 姓名 */
    private String name;
    /** 证件类型：1身份证 */
    private String cardType;
    /** 证件号 */
    private String cardNo;
    /** 手机号 */
    private String phone;
    /** 性别：1男 2女 */
    private String sex;
    /** 年龄 */
    private Integer age;
    /** 出生日期（yyyyMMdd） */
    private String birthday;
    /** 备注 */
    private String remark;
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
    /** 来源 */
    private String source;
    /** 创建时间 */
    private Date createTime;
    /** 修改时间 */
    private Date updateTime;

    /** 挂号单列表 */
    @TableField(exist = false)
    private List<AdmissionEntity> admissionList;
    /** 用药记录 */
    @TableField(exist = false)
    private List<SysDrugEntity> drugRecord;
    /** 诊断 */
    @TableField(exist = false)
    private List<String> diagnosis;
    /** 治疗项目 */
    @TableField(exist = false)
    private List<String> treatment;
}
