package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 客服负责患者设置
 */
@Data
@TableName("out_customer_service_settings")
public class OutCustomerServiceSettingsEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 客服用户id */
    private Integer userId;
    /** 患者id */
    private Integer patientId;
    /** 是否启用：1启用 0停用 */
    private Integer enable;
    /** 租户id */
    private Integer tenantId;
    /** 创建人id */
    private Integer createId;
    /** 创建时间 */
    private Date createTime;

    /** 患者姓名 */
    @TableField(exist = false)
    private String patientName;
    /** 性别 */
    @TableField(exist = false)
    private String sex;
    /** 年龄 */
    @TableField(exist = false)
    private Integer age;
    /** 手机号 */
    @TableField(exist = false)
    private String phone;
    /** 证件号 */
    @TableField(exist = false)
    private String cardNo;
    /** 下次回访日期 */
    @TableField(exist = false)
    private String taskDate;
}
