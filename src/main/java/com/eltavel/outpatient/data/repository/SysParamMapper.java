package com.eltavel.outpatient.data.repository;

import org.apache.ibatis.annotations.Param;

/**
 * 系统参数 sys_param
 */
public interface SysParamMapper {

    /**
     * 按参数名与租户查询参数值
     */
    String selectByNameReturnValue(@Param("name") String name, @Param("tenantId") Integer tenantId);
}
