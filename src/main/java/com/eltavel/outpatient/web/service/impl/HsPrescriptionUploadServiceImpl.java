package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.FastPrescriptionDto;
import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.HsPrescriptionUploadDto;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.service.HsPrescriptionUploadService;

import org.springframework.stereotype.Service;

/**
 * 待实现：issue "Medical-insurance prescription upload" 的负责人补全
 */
@Service
public class HsPrescriptionUploadServiceImpl implements HsPrescriptionUploadService {

    /**
     * 处方上传（流转处方）
     */
    @Override
    public ResponseData uploadChk(HsPrescriptionUploadDto dto) throws Exception {
        // TODO issue "Medical-insurance prescription upload" 的负责人实现
        throw new BusinessException("未实现");
    }

    /**
     * 互联网处方及未流转的快速处方上传
     */
    @Override
    public ResponseData uploadChk2(HsPrescriptionUploadDto dto) throws Exception {
        // TODO issue "Medical-insurance prescription upload" 的负责人实现
        throw new BusinessException("未实现");
    }

    /**
     * 处方撤销
     */
    @Override
    public ResponseData rxUndo(HsPrescriptionUploadDto dto) {
        // TODO issue "Medical-insurance prescription upload" 的负责人实现
        throw new BusinessException("未实现");
    }

    /**
     * 保存快速处方，返回门诊编号
     */
    @Override
    public String fastPrescription(FastPrescriptionDto dto) {
        // TODO issue "Medical-insurance prescription upload" 的负责人实现
        throw new BusinessException("未实现");
    }
}
