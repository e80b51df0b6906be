package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 复诊回访任务
 */
@Data
@TableName("out_follow_up_tasks")
public class OutFollowUpTasksEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 回访类型：1用药即将结束 2用药已经结束 */
    private Integer followType;
    /** 任务状态：1待回访 */
    private Integer status;
    /** 客服用户id */
    private Integer userId;
    /** 患者id */
    private Integer patientId;
    /** 租户id */
    private Integer tenantId;
    /** 药品名称 */
    private String drugName;
    /** 处方药品id */
    private String opdId;
    /** 门诊编号 */
    private String outpatientNo;
    /** 随访日期（用药结束日期，yyyy-MM-dd） */
    private String followUpDate;
    /** 用药天数（默认0；任务修改时不改此列） */
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private Integer medicationDays = 0;
    /** 备注 */
    private String remark;
    /** 是否结束随访：1是 */
    private Integer isEnd;
    /** 完成时间（yyyy-MM-dd HH:mm:ss） */
    private String finishTime;
    /** 创建时间（yyyy-MM-dd） */
    private String createTime;

    /** 请求人id */
    @TableField(exist = false)
    private Integer reqUserId;
    /** 是否组长：1是 */
    @TableField(exist = false)
    private Integer isGroupLeader;
    /** 当前页 */
    @TableField(exist = false)
    private Integer current;
    /** 每页条数 */
    @TableField(exist = false)
    private Integer size;
}
