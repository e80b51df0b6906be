/*
 * Describes one row of the dispensing export, where each field's ExcelProperty text becomes the
 * column header.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 患者发药记录导出行（第一列患者姓名相同的行合并）
 */
@Data
public class TestExcel {

    /**
     * EasyExcel orders these columns by field declaration, and exportExcelMerge2 merges column 0,
     * so the name field must stay first.
     */
    @ExcelProperty("患者姓名")
    private String name;

    @ExcelProperty("药品名称")
    private String drugName;

    @ExcelProperty("规格")
    private String specification;

    @ExcelProperty("数量")
    private BigDecimal quantity;

    /** yyyy-MM-dd */
    @ExcelProperty("发药日期")
    private String dispenseDate;
}
