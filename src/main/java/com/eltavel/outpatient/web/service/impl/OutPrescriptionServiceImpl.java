package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.web.service.OutPrescriptionService;

import org.springframework.stereotype.Service;

/**
 * 处方（暂无业务方法）
 */
@Service
public class OutPrescriptionServiceImpl implements OutPrescriptionService {
}
