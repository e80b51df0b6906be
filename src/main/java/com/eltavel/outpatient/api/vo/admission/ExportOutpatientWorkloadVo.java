package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 门诊医生工作量导出行（属性名与 OutpatientWorkloadVo 一致）
 */
@Data
public class ExportOutpatientWorkloadVo {
    /** 医生姓名 */
    @ExcelProperty("医生姓名")
    private String doctorName;

    /** 接诊人次 */
    @ExcelProperty("接诊人次")
    private Integer visitCount;

    /** 处方数 */
    @ExcelProperty("处方数")
    private Integer prescriptionCount;

    /** 费用总计 */
    @ExcelProperty("费用总计")
    private BigDecimal totalAmount;
}
