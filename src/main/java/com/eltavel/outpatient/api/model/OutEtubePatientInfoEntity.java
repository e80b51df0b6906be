package com.eltavel.outpatient.api.model;

import lombok.Data;

/**
 * 工作室患者信息查询参数（用药记录、诊断、治疗）
 */
@Data
public class OutEtubePatientInfoEntity {

    /** 患者id */
    private Integer patientId;
    /** 租户id */
    private Integer tenantId;
    /** 当前页 */
    private Integer current = 1;
    /** 每页条数 */
    private Integer size;
}
