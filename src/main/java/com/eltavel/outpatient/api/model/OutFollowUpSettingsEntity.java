package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 科室复诊回访规则
 */
@Data
@TableName("out_follow_up_settings")
public class OutFollowUpSettingsEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 科室id */
    private Integer deptId;
    /** 用药结束前天数 */
    private Integer beforeEnd;
    /** 用药结束后天数 */
    private Integer afterEnd;
    /** 用药结束前多少天内才生成任务 */
    private Integer afterEndOver;
    /** 随访间隔天数 */
    private Integer followUpInterval;
    /** 租户id */
    private Integer tenantId;
    /** 创建人id */
    private Integer createId;
    /** 创建时间 */
    private Date createTime;
}
