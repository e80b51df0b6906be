package com.eltavel.outpatient.api.model.order;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单支付记录（支付、退款流水）
 */
@Data
@TableName("out_order_payment_record")
public class OutOrderPaymentRecord {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 订单编号 */
    private String orderNo;
    /** 支付单号 */
    private String payOrderNo;
    /** 操作类型：2退款 */
    private Integer operationType;
    /** 金额 */
    private BigDecimal amount;
    /** 数据状态：0正常 */
    private Integer status;
    /** 创建人id */
    private Integer createId;
    /** 创建人姓名 */
    private String createName;
    /** 创建时间 */
    private Date createTime;
}
