package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutFollowUpSettingsEntity;

import java.text.ParseException;

/**
 * 随访设置
 */
public interface OutFollowUpSettingsService {

    /**
     * 新增随访设置
     * @param entity
     */
    void outFollowUpSettingsSave(OutFollowUpSettingsEntity entity);

    /**
     * 查询随访设置（无则生成默认设置）
     * @param entity
     * @return
     * @throws ParseException
     */
    OutFollowUpSettingsEntity outFollowUpSettingsSelect(OutFollowUpSettingsEntity entity) throws ParseException;

    /**
     * 修改随访设置
     * @param entity
     * @throws ParseException
     */
    void outFollowUpSettingsUpdate(OutFollowUpSettingsEntity entity) throws ParseException;

    /**
     * 删除随访设置
     * @param entity
     */
    void outFollowUpSettingsDelete(OutFollowUpSettingsEntity entity);
}
