package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 收入报表导出行（第一行表头在导出时改为日期区间，name 的第二行表头改为医生姓名/科室名称）
 */
@Data
public class ExportRevenueVo {
    /** 医生姓名 / 科室名称 */
    @ExcelProperty({"收入报表", "名称"})
    private String name;

    /** 接诊人数 */
    @ExcelProperty({"收入报表", "接诊人数"})
    private Integer visitCount;

    /** 门诊费用 */
    @ExcelProperty({"收入报表", "门诊费用"})
    private BigDecimal outpatVisitTotalAmount;

    /** 门诊药费 */
    @ExcelProperty({"收入报表", "门诊药费"})
    private BigDecimal drugTotalAmount;

    /** 检查费用 */
    @ExcelProperty({"收入报表", "检查费用"})
    private BigDecimal treatmentTotalAmount;

    /** 费用总计 */
    @ExcelProperty({"收入报表", "费用总计"})
    private BigDecimal totalAmount;
}
