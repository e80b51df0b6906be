package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutExceptionEntity;

import java.util.List;

/**
 * 异常信息 out_exception
 */
public interface OutExceptionMapper extends BaseMapper<OutExceptionEntity> {

    /**
     * 查询异常信息
     */
    List<OutExceptionEntity> sysExceptionSelect(OutExceptionEntity entity);

    /**
     * 更新异常信息
     */
    int outExceptionUpdate(OutExceptionEntity entity);

    /**
     * 删除异常信息
     */
    int outExceptionDelete(OutExceptionEntity entity);
}
