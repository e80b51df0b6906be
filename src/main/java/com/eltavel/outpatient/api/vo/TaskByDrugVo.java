package com.eltavel.outpatient.api.vo;

import lombok.Data;

import java.util.List;

/**
 * 随访任务计算：按药品汇总的发药记录
 */
@Data
public class TaskByDrugVo {
    /** 药品编码 */
    private String drugNo;

    /** 药品名称 */
    private String drugName;

    /** 发药记录（按发药时间倒序） */
    private List<TaskByDispense> dispenseList;
}
