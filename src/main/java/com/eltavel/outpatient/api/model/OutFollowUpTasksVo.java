package com.eltavel.outpatient.api.model;

import com.eltavel.outpatient.api.vo.prescription.WesternMedicineDrugsVo;
import lombok.Data;

import java.util.List;

/**
 * 回访任务详情
 */
@Data
public class OutFollowUpTasksVo {

    /** 任务id */
    private Integer id;
    /** 患者id */
    private Integer patientId;
    /** 门诊编号 */
    private String outpatientNo;
    /** 药品列表 */
    private List<WesternMedicineDrugsVo> drugList;
}
