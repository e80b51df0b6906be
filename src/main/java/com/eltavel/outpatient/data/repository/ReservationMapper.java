package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;

/**
 * 预约 out_reservation
 */
public interface ReservationMapper extends BaseMapper<ReservationEntity> {
}
