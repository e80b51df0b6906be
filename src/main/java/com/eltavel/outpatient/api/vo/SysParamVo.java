package com.eltavel.outpatient.api.vo;

import lombok.Data;

/**
 * 系统参数
 */
@Data
public class SysParamVo {
    /** 参数值（多个以英文逗号分隔） */
    private String value;
}
