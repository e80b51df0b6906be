package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 门诊医生接诊次数统计导出行
 */
@Data
public class ExportVisitCount {
    /** 医生 */
    @ExcelProperty("医生")
    private String doctorName;

    /** 接诊次数 */
    @ExcelProperty("接诊次数")
    private Integer visitCount;
}
