package com.eltavel.outpatient.api.vo;

import lombok.Data;

/**
 * 随访任务计算：单次发药记录
 */
@Data
public class TaskByDispense {
    /** 处方明细ID */
    private String opdId;

    /** 门诊号 */
    private String outpatientNo;

    /** 发药时间（yyyy-MM-dd） */
    private String dispenseDateTime;

    /** 随访日期（发药日期加用药天数，yyyy-MM-dd） */
    private String followUpDate;

    /** 用药天数 */
    private Integer medicationDays;
}
