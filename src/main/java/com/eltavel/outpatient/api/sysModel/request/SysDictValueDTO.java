package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

/**
 * 系统服务查询字典值入参
 */
@Data
public class SysDictValueDTO {
    /** 字典类型 */
    private String type;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
