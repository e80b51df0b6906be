package com.eltavel.outpatient.api.model.outpatienType;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 门诊类型及挂号费
 */
@Data
@TableName("out_outpatient_type")
public class OutpatientTypeEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 门诊类型 */
    private String outpatientType;
    /** 门诊类型名称 */
    private String outpatientTypeName;
    /** 挂号费 */
    private BigDecimal regFee;
}
