package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentItems;

/**
 * 治疗项目 out_treatment_items
 */
public interface OutTreatmentItemsMapper extends BaseMapper<OutTreatmentItems> {
}
