package com.eltavel.outpatient.api.vo.medicalRecord;

import lombok.Data;

/**
 * 门诊诊断
 */
@Data
public class GetDiagCodeListVo {
    /** 诊断ID（最小者为主要诊断） */
    private Integer id;

    /** 门诊号 */
    private String outpatientNo;

    /** 诊断编码 */
    private String diagCode;

    /** 诊断名称 */
    private String diagName;
}
