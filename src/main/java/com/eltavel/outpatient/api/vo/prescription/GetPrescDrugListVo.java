package com.eltavel.outpatient.api.vo.prescription;

import lombok.Data;

/**
 * 门诊处方药品
 */
@Data
public class GetPrescDrugListVo {
    /** 门诊号 */
    private String outpatientNo;
}
