package com.eltavel.outpatient.api.model.reservation;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 预约单
 */
@Data
@TableName("out_reservation")
public class ReservationEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 租户id */
    private Integer tenantId;
    /** 患者id */
    private Integer patientId;
    /** 科室id */
    private Integer deptId;
    /** 医生id */
    private Integer doctorId;
    /** 状态：2已挂号 3已就诊 4已取消 */
    private Integer status;
    /** 创建时间 */
    private Date createTime;
}
