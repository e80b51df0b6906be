package com.eltavel.outpatient.api.model.hsSettlement;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 医保结算信息（字段沿用医保接口命名）
 */
@Data
@TableName("out_hs_settlement_info")
public class HsSettlementInfoEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenant_id;
    /** 结算id */
    private String setl_id;
    /** 医疗类别 */
    private String med_type;
    /** 个人负担总金额 */
    private BigDecimal psn_part_amt;
    /** 个人现金支出 */
    private BigDecimal psn_cash_pay;
    /** 余额 */
    private BigDecimal balc;
    /** 创建时间 */
    private Date create_time;
}
