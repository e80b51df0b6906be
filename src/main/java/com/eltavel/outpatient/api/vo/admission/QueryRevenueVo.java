package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医生/科室收入
 */
@Data
public class QueryRevenueVo {
    /** 医生姓名 / 科室名称 */
    private String name;

    /** 接诊人数 */
    private Integer visitCount;

    /** 门诊费用 */
    private BigDecimal outpatVisitTotalAmount;

    /** 门诊药费 */
    private BigDecimal drugTotalAmount;

    /** 检查费用 */
    private BigDecimal treatmentTotalAmount;

    /** 费用总计 */
    private BigDecimal totalAmount;
}
