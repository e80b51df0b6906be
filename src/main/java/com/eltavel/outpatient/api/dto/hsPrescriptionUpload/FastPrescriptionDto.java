package com.eltavel.outpatient.api.dto.hsPrescriptionUpload;

/**
 * 快速开方入参
 */
public class FastPrescriptionDto {
}
