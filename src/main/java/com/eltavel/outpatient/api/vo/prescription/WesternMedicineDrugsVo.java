package com.eltavel.outpatient.api.vo.prescription;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 随访任务的西药药品
 */
@Data
public class WesternMedicineDrugsVo {
    /** 药品编码 */
    private String drugNo;

    /** 药品名称 */
    private String drugName;

    /** 规格 */
    private String specification;

    /** 数量 */
    private BigDecimal quantity;

    /** 用药天数 */
    private Integer medicationDays;

    /** 发药时间 */
    private String dispenseDateTime;

    /** 用药结束时间 */
    private String endTime;

    /** 备注 */
    private String remark;

    /** 累计用药天数 */
    private String totalMedicationDays;
}
