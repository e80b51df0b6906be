package com.eltavel.outpatient.api.model.datacenter;

import lombok.Data;

/**
 * 建档审核记录分页查询入参
 */
@Data
public class OutPatientRecordTempDTO {

    /** 当前页 */
    private Integer current;
    /** 每页条数 */
    private Integer size;
}
