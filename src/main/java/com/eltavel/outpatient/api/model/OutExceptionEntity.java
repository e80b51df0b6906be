package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 系统异常记录
 */
@Data
@TableName("out_exception")
public class OutExceptionEntity {

    /** 主键（UUIDUtils.getRandomMill()） */
    @TableId(type = IdType.INPUT)
    private String id;
    /** 租户id */
    private Integer tenantId;
    /** 操作人id */
    private String createId;
    /** 异常编码 */
    private String code;
    /** 异常信息 */
    private String message;
    /** 异常详细信息 */
    private String detailMessage;
    /** 请求地址 */
    private String url;
    /** 请求方式 */
    private String method;
    /** 请求方地址 */
    private String remoteUser;
    /** 创建时间 */
    private Date createTime;
}
