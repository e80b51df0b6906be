package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.FastPrescriptionDto;
import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.HsPrescriptionUploadDto;
import com.eltavel.outpatient.api.util.ResponseData;

/**
 * 医保处方上传
 */
public interface HsPrescriptionUploadService {

    /**
     * 处方上传（流转处方）
     * @param dto
     * @return
     * @throws Exception
     */
    ResponseData uploadChk(HsPrescriptionUploadDto dto) throws Exception;

    /**
     * 互联网处方及未流转的快速处方上传
     * @param dto
     * @return
     * @throws Exception
     */
    ResponseData uploadChk2(HsPrescriptionUploadDto dto) throws Exception;

    /**
     * 处方撤销
     * @param dto
     * @return
     */
    ResponseData rxUndo(HsPrescriptionUploadDto dto);

    /**
     * 保存快速处方
     * @param dto
     * @return 门诊编号
     */
    String fastPrescription(FastPrescriptionDto dto);
}
