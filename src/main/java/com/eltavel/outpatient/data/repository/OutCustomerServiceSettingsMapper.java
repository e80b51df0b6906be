package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;

/**
 * 客服设置 out_customer_service_settings
 */
public interface OutCustomerServiceSettingsMapper extends BaseMapper<OutCustomerServiceSettingsEntity> {
}
