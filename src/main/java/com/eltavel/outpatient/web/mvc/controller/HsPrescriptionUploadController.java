/*
 * Serves prescription upload endpoints under /hsPrescriptionUpload. uploadChk stamps the tenant
 * and signNo from CommonRequest, reads the hs_upload switch through SysParamMapper, and sends the
 * DTO to either uploadChk2 or uploadChk based on source type, medicare pay and circulation flag.
 * undoPush requires a hiRxno before calling rxUndo. fastPrescription saves a prescription and
 * returns its outpatient number. Exceptions in uploadChk and fastPrescription come back as
 * ResponseData.error.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.FastPrescriptionDto;
import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.HsPrescriptionUploadDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.SysParamMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.HsPrescriptionUploadService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/hsPrescriptionUpload")
@RestController
public class HsPrescriptionUploadController {
    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private HsPrescriptionUploadService hsPrescriptionUploadService;
    /**
     * Used only to read the hs_upload switch in uploadChk.
     */
    @Autowired
    private SysParamMapper sysParamMapper;

    @PostMapping("/push/uploadChk")
    public ResponseData uploadChk(@RequestBody HsPrescriptionUploadDto dto) {
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);

        String signNo = commonRequest.getSignNo();
        dto.setSignNo(signNo);

        // 处方来源类型
        String sourceTypes = dto.getSourceTypes();
        // All flags are compared with "x".equals(value), so a null field makes its test false
        // instead of throwing.
        String prescriptionCirculationFlag = dto.getPrescription_circulation_flag();
        String medicarePay = dto.getMedicarePay();

        try {
            //获取互联网医院 处方上传开关
            String hsUploadSwitch = sysParamMapper.selectByNameReturnValue("hs_upload", 1);
            boolean isInternetPrescription = "3".equals(sourceTypes) && "1".equals(hsUploadSwitch);
            boolean isFastNonMedicare = "2".equals(sourceTypes) && "2".equals(medicarePay);
            boolean isFastMedicareButNotCirculated = "2".equals(sourceTypes) && "1".equals(medicarePay) && "2".equals(prescriptionCirculationFlag);
            // Routing example: sourceTypes "2", medicarePay "1" and flag "2" go to uploadChk2,
            // while the same with flag "1" goes to uploadChk; sourceTypes "3" goes to uploadChk2
            // only when hs_upload is "1".
            if (isInternetPrescription || isFastNonMedicare || isFastMedicareButNotCirculated) {
                // 互联网处方及未流转的快速处方上传
                return hsPrescriptionUploadService.uploadChk2(dto);
            } else {
                // 其他处方上传
                return hsPrescriptionUploadService.uploadChk(dto);
            }
        } catch (Exception e) {
            // The message of any exception, whether from the lookup or from either service call,
            // is returned to the client.
            return ResponseData.error(e.getMessage());
        }
    }

    @PostMapping("/push/undoPush")
    public ResponseData undoPush(@RequestBody HsPrescriptionUploadDto dto) {
        String hiRxno = dto.getHiRxno();
        // Checked before the tenant is read, so a blank hiRxno returns without touching
        // CommonRequest.
        if(StringUtil.isBlank(hiRxno)){
            return ResponseData.error("医保处方编号不能为空");
        }

        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);
        // The service's response is returned unchanged, with only the tenant added to the DTO.
        return hsPrescriptionUploadService.rxUndo(dto);
    }

    @PostMapping("/fastPrescription")
    public ResponseData fastPrescription(@RequestBody FastPrescriptionDto dto) {
        // No tenant or user is stamped on this DTO; it reaches the service exactly as sent.
        String outpatientNo="";
        try {
            outpatientNo = hsPrescriptionUploadService.fastPrescription(dto);
            // A blank outpatient number is treated as a failed save, giving the same message as an
            // exception.
            if(StringUtil.isBlank(outpatientNo)){
                return ResponseData.error("保存处方失败！");
            }
            return ResponseData.success(outpatientNo);
        } catch (Exception e) {
            // The exception message is passed as a second argument next to the fixed failure text.
            return ResponseData.error("保存处方失败！{}", e.getMessage());
        }
    }
}
