package com.eltavel.outpatient.api.dto.outException;

import lombok.Data;

/**
 * 异常信息保存入参
 */
@Data
public class OutExceptionSaveDto {
    /** 租户ID */
    private Integer tenantId;

    /** 创建人ID */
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

    /** 请求用户 */
    private String remoteUser;
}
