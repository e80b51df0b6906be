package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 门诊医生工作量
 */
@Data
public class OutpatientWorkloadVo {
    /** 医生姓名 */
    private String doctorName;

    /** 接诊人次 */
    private Integer visitCount;

    /** 处方数 */
    private Integer prescriptionCount;

    /** 费用总计 */
    private BigDecimal totalAmount;
}
