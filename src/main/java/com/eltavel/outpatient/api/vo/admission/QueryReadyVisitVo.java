package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

/**
 * 待就诊患者
 */
@Data
public class QueryReadyVisitVo {
    /** 门诊号 */
    private String outpatientNo;

    /** 患者姓名 */
    private String patientName;

    /** 候诊号 */
    private Integer waitNo;

    /** 医生姓名 */
    private String doctorName;

    /** 科室名称 */
    private String deptName;
}
