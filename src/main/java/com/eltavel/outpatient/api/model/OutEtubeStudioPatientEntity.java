package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 工作室患者
 */
@Data
@TableName("out_etube_studio_patient")
public class OutEtubeStudioPatientEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 工作室id */
    private Integer studioId;
    /** 患者id */
    private Integer patientId;
    /** 租户id */
    private Integer tenantId;
    /** 创建时间 */
    private Date createTime;

    /** 当前页 */
    @TableField(exist = false)
    private Integer current;
    /** 每页条数 */
    @TableField(exist = false)
    private Integer size;
}
