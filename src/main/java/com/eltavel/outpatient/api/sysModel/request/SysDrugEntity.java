package com.eltavel.outpatient.api.sysModel.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 系统药品（发药机导入药品）
 */
@Data
public class SysDrugEntity {
    /** 药品ID */
    private String id;

    /** 租户ID */
    private Integer tenantId;

    /** 药品类别 */
    private String drugsType;

    /** 药品类型 */
    private String drugType;

    /** 药品名称 */
    private String drugsName;

    /** 药品名称拼音码 */
    private String drugsNamePinyinCode;

    /** 规格 */
    private String specifications;

    /** 生产厂家 */
    private String manufacturer;

    /** 发药机药品ID */
    private String deviceDrugId;

    /** 第三方编码 */
    private String thirdCode;

    /** 药房 */
    private String warehouse;

    /** 零售价 */
    private BigDecimal retailPrice;

    /** 状态 */
    private String status;

    /** 删除标志 */
    private String delFlag;

    /** 默认单次用量 */
    private String defaultUsage;

    /** 默认用量单位 */
    private String defaultUsageUnit;

    /** 默认单次剂量单位 */
    private String defaultSingleDoseUnit;

    /** 最小包装单位 */
    private String packSmallUnits;

    /** 最小包装单位名称 */
    private String packSmallUnitsLabel;

    /** 大包装单位 */
    private String packLargeUnits;

    /** 包装规格（每大包装含最小包装数） */
    private String packSpecification;
}
