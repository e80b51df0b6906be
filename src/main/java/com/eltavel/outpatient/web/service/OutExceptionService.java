package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.outException.OutExceptionDto;
import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.model.OutExceptionEntity;

import java.util.List;

/**
 * <p>
 *  类名称 ：存入数据库异常信息
 * </p>
 */
public interface OutExceptionService {
    /**
     * 存入数据库异常信息
     * @param outExceptionSaveDto
     * @return
     */
    OutExceptionEntity outExceptionSave(OutExceptionSaveDto outExceptionSaveDto);

    /**
     * 查询异常信息
     * @param outExceptionDto
     * @return
     */
    List<OutExceptionEntity> outExceptionSelect(OutExceptionDto outExceptionDto);

    /**
     * 更新异常信息
     * @param outExceptionEntity
     */
    void outExceptionUpdate (OutExceptionEntity outExceptionEntity);

    /**
     * 删除异常信息
     * @param outExceptionEntity
     */
    void outExceptionDelete(OutExceptionEntity outExceptionEntity);
}
