/*
 * Declares a Spring Cloud OpenFeign client that calls the service registered as "hs-service", with
 * every path prefixed by "hs-service". Each method POSTs one request object and returns the remote
 * reply wrapped in ResponseData. Most calls go under /hsBusiness, the upload calls under
 * /hsUpload, and one logging call under /hsUploadLog. The interface holds no state and requires no
 * call order; any ordering between these calls is left to the callers.
 */
package com.eltavel.outpatient.web.feign;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.pay.HsUploadLog;
import com.eltavel.outpatient.api.dto.pay.LisRecordRequest;
import com.eltavel.outpatient.api.dto.pay.MedicalRecordRequest;
import com.eltavel.outpatient.api.dto.pay.PayHsUploadRequest;
import com.eltavel.outpatient.api.hsModel.request.ChronicDiseaseRequest;
import com.eltavel.outpatient.api.hsModel.request.GetSettlementInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.MedicalChronicRequest;
import com.eltavel.outpatient.api.hsModel.request.MoveOrderInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.OutpatientsettlementRequest;
import com.eltavel.outpatient.api.hsModel.request.PatientInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.ReconciliationTotalRequest;
import com.eltavel.outpatient.api.hsModel.request.RefundRequest;
import com.eltavel.outpatient.api.hsModel.request.RegMovePayInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.RegPayInfoRequest;
import com.eltavel.outpatient.api.hsModel.request.RegistrationRequest;
import com.eltavel.outpatient.api.hsModel.request.SetlinfoRequest;
import com.eltavel.outpatient.api.hsModel.request.SetlinfoUpdateRequest;
import com.eltavel.outpatient.api.hsModel.request.SigninRequest;
import com.eltavel.outpatient.api.hsModel.request.UploadInfoRequest;
import com.eltavel.outpatient.api.hsModel.respones.Datavo;
import com.eltavel.outpatient.api.hsModel.respones.HsBaseResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsPatientInfoResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsRegistrationResponse;
import com.eltavel.outpatient.api.hsModel.respones.HsSigninResponse;
import com.eltavel.outpatient.api.hsModel.respones.MoveCreateOrderResponse;
import com.eltavel.outpatient.api.hsModel.respones.MoveOrderInfoResponse;
import com.eltavel.outpatient.api.hsModel.respones.PaymentResponse;
import com.eltavel.outpatient.api.hsModel.respones.ReconciliationTotalResponse;
import com.eltavel.outpatient.api.util.ResponseData;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 医保接口
 */
@FeignClient(value = "hs-service", path = "hs-service")
public interface HsServiceFeign {
    /**
     * The reply is wrapped twice: ResponseData from hs-service outside, and HsBaseResponse inside
     * carrying the HsPatientInfoResponse payload, so callers unwrap both layers to reach the
     * patient data.
     */
    @PostMapping("/hsBusiness/hsPatientInfo")
    ResponseData<HsBaseResponse<HsPatientInfoResponse>> hsPatientInfo(@RequestBody PatientInfoRequest patientInfoRequest);

    @PostMapping("/hsBusiness/hsRegistration")
    ResponseData<HsBaseResponse<HsRegistrationResponse>> hsRegistration(@RequestBody RegistrationRequest registrationRequest);

    /**
     * The inner HsBaseResponse carries only a String, so any structure in the result must be
     * parsed by the caller.
     */
    @PostMapping("/hsBusiness/upLoadInfo")
    ResponseData<HsBaseResponse<String>> upLoadInfo(@RequestBody UploadInfoRequest uploadInfoRequest);

    /**
     * The wildcard leaves the body type open, so a caller reading the data gets an untyped value
     * and must cast or convert it.
     */
    @PostMapping("/hsBusiness/outpatientsettlement")
    ResponseData<?> outpatientsettlement(@RequestBody OutpatientsettlementRequest outpatientsettlementRequest);


    /**
     * This returns PaymentResponse directly inside ResponseData, with no HsBaseResponse layer.
     * RegPayInfoRequest is shared with both upload methods below.
     */
    @ApiOperation(value = "医保支付预结算")
    @PostMapping("/hsBusiness/preparePayment")
    ResponseData<PaymentResponse> preparePayment(@RequestBody RegPayInfoRequest regPayInfoRequest);

    /**
     * Takes the same RegPayInfoRequest as preparePayment and returns a Datavo instead of a payment
     * result.
     */
    @ApiOperation(value = "医保门诊信息上传")
    @PostMapping("/hsBusiness/hsAdmUpload")
    ResponseData<Datavo> hsAdmUpload(@RequestBody RegPayInfoRequest regPayInfoRequest);

    /**
     * Carries the same label and the same request and reply types as hsAdmUpload, but posts to its
     * own path.
     */
    @ApiOperation(value = "医保门诊信息上传")
    @PostMapping("/hsBusiness/hsAdmUploadByDual")
    ResponseData<Datavo> hsAdmUploadByDual(@RequestBody RegPayInfoRequest regPayInfoRequest);

    /**
     * The raw ResponseData gives no compile-time type for the body. RefundRequest is also the
     * input to hsRefund.
     */
    @ApiOperation(value = "医保支付预结算撤销")
    @PostMapping("/hsBusiness/cancelPreparePayment")
    ResponseData cancelPreparePayment(@RequestBody RefundRequest refundRequest);

    @ApiOperation(value = "医保支付退费")
    @PostMapping("/hsBusiness/hsRefund")
    ResponseData<?> hsRefund(@RequestBody RefundRequest refundRequest);

    /**
     * The list inside HsBaseResponse is raw, so its elements carry no declared type and callers
     * must cast or convert each one.
     */
    @ApiOperation(value = "【5301】慢病信息查询")
    @PostMapping("/hsBusiness/medicalChronic")
    ResponseData<HsBaseResponse<List>> medicalChronic(@RequestBody MedicalChronicRequest medicalChronicRequest);


    /**
     * Like medicalChronic, this returns a raw list whose element type callers must handle
     * themselves.
     */
    @ApiOperation(value = "【9903】门慢门特认定资格信息查询")
    @PostMapping("/hsBusiness/chronicDisease")
    ResponseData<HsBaseResponse<List>> chronicDisease(@RequestBody ChronicDiseaseRequest chronicDiseaseRequest);

    /**
     * The payload is a fastjson JSONObject, so fields are read by key rather than through typed
     * getters.
     */
    @ApiOperation(value = "【5203】结算信息查询")
    @PostMapping("/hsBusiness/settlementInfo")
    ResponseData<HsBaseResponse<JSONObject>> settlementInfo(@RequestBody GetSettlementInfoRequest getSettlementInfoRequest);

    /**
     * This returns ReconciliationTotalResponse directly, with no HsBaseResponse layer.
     */
    @ApiOperation(value = "【3201】医药机构费用结算对总账")
    @PostMapping("/hsBusiness/reconciliationTotal")
    ResponseData<ReconciliationTotalResponse> reconciliationTotal(@RequestBody ReconciliationTotalRequest reconciliationTotalRequest);

    /**
     * Both settlement list calls return a wildcard body that callers must cast.
     */
    @ApiOperation(value = "【4101A】医疗保障基金结算清单信息上传")
    @PostMapping("/hsBusiness/settlementDetailUpload")
    ResponseData<?> settlementDetailUpload(@RequestBody SetlinfoRequest setlinfoRequest);

    @ApiOperation(value = "【4103】医疗保障基金结算清单信息查询")
    @PostMapping("/hsBusiness/settlementDetailUploadQuery")
    ResponseData<?> settlementDetailUploadQuery(@RequestBody SetlinfoUpdateRequest setlinfoUpdateRequest);

    /**
     * Like hsPatientInfo, this reply is wrapped twice and the HsSigninResponse payload sits inside
     * HsBaseResponse.
     */
    @ApiOperation(value = "【9001】医保签到")
    @PostMapping("/hsBusiness/hsSignin")
    ResponseData<HsBaseResponse<HsSigninResponse>> hsSignin(@RequestBody SigninRequest signinRequest);

    /**
     * Reuses GetSettlementInfoRequest from settlementInfo but returns a raw list rather than a
     * JSONObject.
     */
    @ApiOperation(value = "【5204】费用明细查询")
    @PostMapping("/hsBusiness/costDetail")
    ResponseData<HsBaseResponse<List>> costDetail(@RequestBody GetSettlementInfoRequest getSettlementInfoRequest);

    /**
     * Upload calls from here on post under /hsUpload instead of /hsBusiness.
     */
    @ApiOperation(value = "【4201】自费病人费用明细信息上传")
    @PostMapping("/hsUpload/selfPatientDetailUpload")
    ResponseData<Object> selfPatientDetailUpload(@RequestBody PayHsUploadRequest payHsUploadRequest);

    @ApiOperation(value = "【4301】门急诊诊疗记录")
    @PostMapping("/hsUpload/outTreatRecord")
    ResponseData<Object> outTreatRecord(@RequestBody MedicalRecordRequest medicalRecordRequest);

    @ApiOperation(value = "【4502】临床检查报告记录")
    @PostMapping("/hsUpload/lisRecord")
    ResponseData<Object> lisRecord(@RequestBody LisRecordRequest lisRecordRequest);

    /**
     * Posts to /hsUploadLog/insert and returns a raw ResponseData.
     */
    @ApiOperation(value = "新增医保上传日志")
    @PostMapping("/hsUploadLog/insert")
    ResponseData hsUploadLogSave(@RequestBody HsUploadLog hsUploadLog);

    /**
     * This returns MoveCreateOrderResponse directly inside ResponseData, with no HsBaseResponse
     * layer.
     */
    @ApiOperation(value = "移动端医保预支付")
    @PostMapping("/hsBusiness/movePreparePayment")
    ResponseData<MoveCreateOrderResponse> movePreparePayment(RegMovePayInfoRequest regMovePayInfoRequest);

    @ApiOperation(value = "移动端医保订单结算结果查询")
    @PostMapping("/hsBusiness/moveOrderInfo")
    ResponseData<MoveOrderInfoResponse> moveOrderInfo(MoveOrderInfoRequest moveOrderInfoRequest);

    /**
     * Both request and reply are untyped JSONObject, so the caller builds the payload keys itself
     * and reads the reply by key.
     */
    @ApiOperation(value = "【7101】电子处方上传预核验")
    @PostMapping("/hsUpload/uploadChk")
    ResponseData<JSONObject> uploadChk(@RequestBody JSONObject uploadChkRequest);

    /**
     * Uses untyped JSONObject for both request and reply, the same as uploadChk.
     */
    @ApiOperation(value = "【7104】电子处方撤销")
    @PostMapping("/hsUpload/rxUndo")
    ResponseData<JSONObject> rxUndo(@RequestBody JSONObject rxUndoRequest);


    
}
