package com.eltavel.outpatient.api.vo;

import lombok.Data;

import java.util.List;

/**
 * 随访任务计算：按患者汇总的发药记录
 */
@Data
public class TaskByPatientVo {
    /** 客服用户ID */
    private Integer userId;

    /** 患者ID */
    private Integer patientId;

    /** 用药结束前几天随访 */
    private Integer beforeEnd;

    /** 用药结束后几天随访 */
    private Integer afterEnd;

    /** 用药结束前多少天内生成随访任务 */
    private Integer afterEndOver;

    /** 药品列表 */
    private List<TaskByDrugVo> drugVos;
}
