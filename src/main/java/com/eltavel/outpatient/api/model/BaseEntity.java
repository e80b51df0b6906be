package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.util.Date;

/**
 * 实体公共字段（主键、创建人、修改人）
 */
@Data
public class BaseEntity {

    /** 主键 */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 创建人id */
    private Integer createId;
    /** 创建人姓名 */
    private String createName;
    /** 创建时间 */
    private Date createTime;
    /** 修改人id */
    private Integer updateId;
    /** 修改人姓名 */
    private String updateName;
    /** 修改时间 */
    private Date updateTime;
}
