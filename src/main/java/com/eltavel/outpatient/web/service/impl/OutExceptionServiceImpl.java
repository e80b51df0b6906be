/*
 * Stores, lists, updates and deletes exception records through one mapper. Save and select first
 * copy the incoming DTO into an entity. Save also gives it a generated id before inserting and
 * returns that entity, so the caller gets the id. Update and delete pass the entity straight
 * through.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.outException.OutExceptionDto;
import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.model.OutExceptionEntity;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.data.repository.OutExceptionMapper;
import com.eltavel.outpatient.web.service.OutExceptionService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OutExceptionServiceImpl implements OutExceptionService {

    @Resource
    private OutExceptionMapper outExceptionMapper;

    @Override
    public OutExceptionEntity outExceptionSave(OutExceptionSaveDto dto) {
        OutExceptionEntity entity = BeanUtil.copy(dto, OutExceptionEntity.class);
        // The id is assigned after the copy, so the generated value is the one inserted.
        entity.setId(UUIDUtils.getRandomMill());
        outExceptionMapper.insert(entity);
        return entity;
    }

    @Override
    public List<OutExceptionEntity> outExceptionSelect(OutExceptionDto dto) {
        // The DTO's fields become the filter entity for the mapper's select.
        OutExceptionEntity entity = BeanUtil.copy(dto, OutExceptionEntity.class);
        List<OutExceptionEntity> list = outExceptionMapper.sysExceptionSelect(entity);
        return list;
    }

    @Override
    public void outExceptionUpdate(OutExceptionEntity entity) {
        outExceptionMapper.outExceptionUpdate(entity);
    }

    @Override
    public void outExceptionDelete(OutExceptionEntity entity) {
        outExceptionMapper.outExceptionDelete(entity);
    }
}
