package com.eltavel.outpatient.web.service;

/**
 * 处方
 */
public interface OutPrescriptionService {
}
