package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutFollowUpSettingsEntity;

/**
 * 随访设置 out_follow_up_settings
 */
public interface OutFollowUpSettingsMapper extends BaseMapper<OutFollowUpSettingsEntity> {

    /**
     * 删除随访设置
     */
    int outFollowUpSettingsDelete(OutFollowUpSettingsEntity entity);
}
