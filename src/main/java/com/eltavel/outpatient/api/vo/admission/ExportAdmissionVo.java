package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 门（急）诊诊疗信息数据采集导出行（字段以数据采集代码命名）
 */
@Data
public class ExportAdmissionVo {
    /** 证件号码 */
    @ExcelProperty("证件号码")
    private String MA20;

    /** 就诊流水号 */
    @ExcelProperty("就诊流水号")
    private String MA50;

    /** 挂号时间 */
    @ExcelProperty("挂号时间")
    @DateTimeFormat("yyyy-MM-dd HH:mm:ss")
    private Date MB41;

    /** 是否初诊（1是 2否） */
    @ExcelProperty("是否初诊")
    private String MB43C;

    /** 就诊时间 */
    @ExcelProperty("就诊时间")
    @DateTimeFormat("yyyy-MM-dd HH:mm:ss")
    private Date MB46;

    /** 是否用药（1是 2否） */
    @ExcelProperty("是否用药")
    private String MB54C;

    /** 主要诊断编码 */
    @ExcelProperty("主要诊断编码")
    private String MC01C;

    /** 主要诊断名称 */
    @ExcelProperty("主要诊断名称")
    private String MC02N;

    /** 其他诊断编码1 */
    @ExcelProperty("其他诊断编码1")
    private String MC52x01C;

    /** 其他诊断编码2 */
    @ExcelProperty("其他诊断编码2")
    private String MC52x02C;

    /** 其他诊断编码3 */
    @ExcelProperty("其他诊断编码3")
    private String MC52x03C;

    /** 其他诊断编码4 */
    @ExcelProperty("其他诊断编码4")
    private String MC52x04C;

    /** 其他诊断编码5 */
    @ExcelProperty("其他诊断编码5")
    private String MC52x05C;

    /** 其他诊断编码6 */
    @ExcelProperty("其他诊断编码6")
    private String MC52x06C;

    /** 其他诊断编码7 */
    @ExcelProperty("其他诊断编码7")
    private String MC52x07C;

    /** 其他诊断编码8 */
    @ExcelProperty("其他诊断编码8")
    private String MC52x08C;

    /** 其他诊断编码9 */
    @ExcelProperty("其他诊断编码9")
    private String MC52x09C;

    /** 其他诊断编码10 */
    @ExcelProperty("其他诊断编码10")
    private String MC52x10C;

    /** 其他诊断名称1 */
    @ExcelProperty("其他诊断名称1")
    private String MC52x01N;

    /** 其他诊断名称2 */
    @ExcelProperty("其他诊断名称2")
    private String MC52x02N;

    /** 其他诊断名称3 */
    @ExcelProperty("其他诊断名称3")
    private String MC52x03N;

    /** 其他诊断名称4 */
    @ExcelProperty("其他诊断名称4")
    private String MC52x04N;

    /** 其他诊断名称5 */
    @ExcelProperty("其他诊断名称5")
    private String MC52x05N;

    /** 其他诊断名称6 */
    @ExcelProperty("其他诊断名称6")
    private String MC52x06N;

    /** 其他诊断名称7 */
    @ExcelProperty("其他诊断名称7")
    private String MC52x07N;

    /** 其他诊断名称8 */
    @ExcelProperty("其他诊断名称8")
    private String MC52x08N;

    /** 其他诊断名称9 */
    @ExcelProperty("其他诊断名称9")
    private String MC52x09N;

    /** 其他诊断名称10 */
    @ExcelProperty("其他诊断名称10")
    private String MC52x10N;

    /** 总费用 */
    @ExcelProperty("总费用")
    private BigDecimal MD01;

    /** 自付金额 */
    @ExcelProperty("自付金额")
    private BigDecimal MD09;

    /** 西药费 */
    @ExcelProperty("西药费")
    private BigDecimal MD11;

    /** 中成药费 */
    @ExcelProperty("中成药费")
    private BigDecimal MD12;

    /** 中草药费 */
    @ExcelProperty("中草药费")
    private BigDecimal MD13;

    /** 血费 */
    @ExcelProperty("血费")
    private BigDecimal MD14;

    /** 白蛋白类制品费 */
    @ExcelProperty("白蛋白类制品费")
    private BigDecimal MD15;

    /** 其他球蛋白制品费 */
    @ExcelProperty("其他球蛋白制品费")
    private BigDecimal MD16;

    /** 检查费 */
    @ExcelProperty("检查费")
    private BigDecimal MD17;

    /** 化验费 */
    @ExcelProperty("化验费")
    private BigDecimal MD18;

    /** 临床诊断项目费 */
    @ExcelProperty("临床诊断项目费")
    private BigDecimal MD19;

    /** 非临床诊断项目费 */
    @ExcelProperty("非临床诊断项目费")
    private BigDecimal MD19x01;

    /** 非手术治疗项目费 */
    @ExcelProperty("非手术治疗项目费")
    private BigDecimal MD20;

    /** 临床物理治疗费 */
    @ExcelProperty("临床物理治疗费")
    private BigDecimal MD20x01;

    /** 手术治疗费 */
    @ExcelProperty("手术治疗费")
    private BigDecimal MD20x02;

    /** 西药销售价 */
    @ExcelProperty("西药销售价")
    private BigDecimal MD21;

    /** 中成药销售价 */
    @ExcelProperty("中成药销售价")
    private BigDecimal MD22;

    /** 卫材费 */
    @ExcelProperty("卫材费")
    private BigDecimal MD23;

    /** 高值耗材费 */
    @ExcelProperty("高值耗材费")
    private BigDecimal MD23x01;

    /** 诊疗费 */
    @ExcelProperty("诊疗费")
    private BigDecimal MD24;

    /** 床位费 */
    @ExcelProperty("床位费")
    private BigDecimal MD25;

    /** 接种费 */
    @ExcelProperty("接种费")
    private BigDecimal MD26;

    /** 救护车费 */
    @ExcelProperty("救护车费")
    private BigDecimal MD27;

    /** 其他费 */
    @ExcelProperty("其他费")
    private BigDecimal MD28;

    /** 代煎加工费 */
    @ExcelProperty("代煎加工费")
    private BigDecimal MD29;

    /** 草药特殊制作费 */
    @ExcelProperty("草药特殊制作费")
    private BigDecimal MD30;

    /** 材料费 */
    @ExcelProperty("材料费")
    private BigDecimal MD31;

    /** 增营养费 */
    @ExcelProperty("增营养费")
    private BigDecimal MD32;

    /** 中草药饮片费 */
    @ExcelProperty("中草药饮片费")
    private BigDecimal MD33;

    /** 挂号费 */
    @ExcelProperty("挂号费")
    private BigDecimal MD34;

    /** 医保结算ID（自费为空） */
    @ExcelIgnore
    private String setlId;

    /** 订单类型 */
    @ExcelIgnore
    private String orderType;

    /** 订单金额 */
    @ExcelIgnore
    private BigDecimal totalAmount;
}
