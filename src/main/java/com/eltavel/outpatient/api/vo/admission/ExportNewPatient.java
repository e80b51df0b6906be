package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 新患者识别导出行
 */
@Data
public class ExportNewPatient {
    /** 就诊时间 */
    @ExcelProperty("就诊时间")
    private String visitTime;

    /** 患者ID */
    @ExcelProperty("患者ID")
    private Integer patientId;

    /** 患者姓名 */
    @ExcelProperty("患者姓名")
    private String patientName;

    /** 证件号码 */
    @ExcelProperty("证件号码")
    private String cardNo;

    /** 接诊医生 */
    @ExcelProperty("接诊医生")
    private String doctorName;

    /** 初诊/复诊 */
    @ExcelProperty("初诊/复诊")
    private String firstVisitFlagLabel;

    /** 诊断 */
    @ExcelProperty("诊断")
    private String diagNosis;

    /** 药品名称 */
    @ExcelProperty("药品名称")
    private String drugName;

    /** 药品规格 */
    @ExcelProperty("药品规格")
    private String drugSpec;

    /** 药品数量 */
    @ExcelProperty("药品数量")
    private BigDecimal drugNum;
}
