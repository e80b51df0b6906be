package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 患者历史诊断导出行
 */
@Data
public class ExportPatientHistoryDiag {
    /** 患者姓名 */
    @ExcelProperty("患者姓名")
    private String patientName;

    /** 证件号 */
    @ExcelProperty("证件号")
    private String cardNo;

    /** 就诊时间 */
    @ExcelProperty("就诊时间")
    private String visitTime;

    /** 诊断编码 */
    @ExcelProperty("诊断编码")
    private String diagCode;

    /** 诊断名称 */
    @ExcelProperty("诊断名称")
    private String diagName;
}
