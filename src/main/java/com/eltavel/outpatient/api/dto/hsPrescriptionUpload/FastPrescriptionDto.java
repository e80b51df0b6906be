package com.eltavel.outpatient.api.dto.hsPrescriptionUpload;

import com.eltavel.outpatient.api.dto.admission.QuickTreatementDto;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 快速开方入参：患者与就诊信息同快速接诊，另加处方
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FastPrescriptionDto extends QuickTreatementDto {
    /** 处方类型：1西药 11中草药 */
    private Integer prescriptionType;

    /** 处方药品 */
    private List<OutPrescriptionDrug> drugList;
}
