/*
 * Sends prescriptions to the medical insurance service and keeps the returned insurance
 * prescription number (hiRxno) on the local out_prescription row. Both upload entry points share
 * one builder: it reads the prescription, its patient, drugs and diagnoses, assembles a nested
 * JSON request, and records hiRxno only when the remote call succeeds and returns one. Undo calls
 * the remote service first and clears hiRxno locally only after success. The fast-prescription
 * path creates a visit through the admission service and then inserts one prescription with its
 * drugs, under a transaction that rolls back on any exception.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.dto.admission.QuickTreatementDto;
import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.FastPrescriptionDto;
import com.eltavel.outpatient.api.dto.hsPrescriptionUpload.HsPrescriptionUploadDto;
import com.eltavel.outpatient.api.enums.PrescriptionStatusEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.medicalRecord.GetDiagCodeListVo;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.feign.HsServiceFeign;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.AdmissionService;
import com.eltavel.outpatient.web.service.HsPrescriptionUploadService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 医保处方上传
 */
@Service
public class HsPrescriptionUploadServiceImpl implements HsPrescriptionUploadService {

    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;
    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;
    @Autowired
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;
    @Autowired
    private PatientMapper patientMapper;
    @Autowired
    private HsServiceFeign hsServiceFeign;
    @Autowired
    private AdmissionService admissionService;
    /**
     * Supplies the tenant and operator of the current request; fastPrescription takes the tenant
     * from here rather than from the dto.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 处方上传（流转处方）
     */
    @Override
    public ResponseData uploadChk(HsPrescriptionUploadDto dto) throws Exception {
        // 流转处方：患者可持处方到定点药店取药
        return upload(dto, "1");
    }

    /**
     * 互联网处方及未流转的快速处方上传
     */
    @Override
    public ResponseData uploadChk2(HsPrescriptionUploadDto dto) throws Exception {
        // 不流转：处方只上传备查，在本院取药
        return upload(dto, "0");
    }

    /**
     * 处方撤销
     */
    @Override
    public ResponseData rxUndo(HsPrescriptionUploadDto dto) {
        // The undo request carries only the insurance prescription number and the current time as
        // a formatted date-time string.
        JSONObject request = new JSONObject();
        request.put("hiRxno", dto.getHiRxno());
        request.put("undoTime", DateUtil.now());
        ResponseData<JSONObject> result = hsServiceFeign.rxUndo(request);
        // A missing reply and a failed reply both return an error before the local update, so the
        // local row keeps its hiRxno unless the undo is confirmed.
        if (result == null || !result.isSuccess()) {
            return ResponseData.error("处方撤销失败：{}", result == null ? "医保服务无应答" : result.getMsg());
        }
        // 撤销成功，清除处方上的医保处方编号
        outPrescriptionMapper.update(null, Wrappers.<OutPrescription>lambdaUpdate()
                .set(OutPrescription::getHiRxno, null)
                .eq(OutPrescription::getTenantId, dto.getTenantId())
                .eq(OutPrescription::getHiRxno, dto.getHiRxno()));
        return ResponseData.success(dto.getHiRxno());
    }

    /**
     * 保存快速处方，返回门诊编号
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String fastPrescription(FastPrescriptionDto dto) {
        // Checked before the visit is created, so an empty drug list leaves no visit behind.
        List<OutPrescriptionDrug> drugList = dto.getDrugList();
        if (drugList == null || drugList.isEmpty()) {
            throw new BusinessException("处方药品不能为空");
        }
        // 闪电就诊：建档（或更新档案）并登记一次已接诊的就诊
        QuickTreatementDto quickTreatementDto = BeanUtil.copy(dto, QuickTreatementDto.class);
        // Tenant and operator are set from the request context after the copy, so they override
        // any values copied from the dto.
        Integer tenantId = commonRequest.getTenant();
        quickTreatementDto.setTenantId(tenantId);
        quickTreatementDto.setOperatorId(commonRequest.getUserId());
        quickTreatementDto.setOperatorName(commonRequest.getUserName());
        ResponseData<AdmissionPatientVo> visit = admissionService.quickTreatement(quickTreatementDto);
        // A failed visit is thrown rather than returned so the transaction rolls back and no
        // prescription is written.
        if (!visit.isSuccess()) {
            throw new BusinessException(visit.getMsg());
        }
        String outpatientNo = visit.getData().getOutpatientNo();

        // 处方编号：CF + 门诊编号的数字部分（一次快速开方一张处方）
        OutPrescription prescription = new OutPrescription();
        prescription.setTenantId(tenantId);
        // Needs an outpatient number of at least two characters; for example an outpatient number
        // MZ1001 gives prescription number CF1001.
        prescription.setPrescriptionNo("CF" + outpatientNo.substring(2));
        prescription.setOutpatientNo(outpatientNo);
        prescription.setPatientId(visit.getData().getPatientId());
        prescription.setDeptId(dto.getDeptId());
        prescription.setDoctorId(dto.getDoctorId());
        prescription.setPrescriptionType(dto.getPrescriptionType());
        prescription.setPrescriptionStatus(PrescriptionStatusEnum.STATUS_NORMAL.getValue());
        outPrescriptionMapper.insert(prescription);
        for (OutPrescriptionDrug drug : drugList) {
            // Clearing any client-sent id makes each insert generate a new key, and tenant,
            // prescription number and outpatient number are forced from the server side so every
            // drug row links to the prescription just inserted.
            drug.setId(null);
            drug.setTenantId(tenantId);
            drug.setPrescriptionNo(prescription.getPrescriptionNo());
            drug.setOutpatientNo(outpatientNo);
            outPrescriptionDrugMapper.insert(drug);
        }
        // The outpatient number is returned because the upload path can find this prescription by
        // it.
        return outpatientNo;
    }

    /**
     * 取处方、药品、诊断与患者，送医保服务预核验（7101），把返回的医保处方编号记在处方上
     *
     * @param rxCircFlag 处方流转标志：1流转 0不流转
     */
    private ResponseData upload(HsPrescriptionUploadDto dto, String rxCircFlag) {
        // At least one identifier is required; without either, the query below would filter by
        // tenant alone and pick that tenant's newest prescription.
        if (StringUtil.isBlank(dto.getPrescriptionNo()) && StringUtil.isBlank(dto.getOutpatientNo())) {
            return ResponseData.error("处方编号与门诊编号不能同时为空");
        }
        // Each conditional eq is applied only when its identifier is non-blank. Ordering by id
        // descending with LIMIT 1 takes the newest match and keeps selectOne from failing when
        // several prescriptions share one outpatient number.
        OutPrescription prescription = outPrescriptionMapper.selectOne(Wrappers.<OutPrescription>lambdaQuery()
                .eq(OutPrescription::getTenantId, dto.getTenantId())
                .eq(StringUtil.isNotBlank(dto.getPrescriptionNo()), OutPrescription::getPrescriptionNo, dto.getPrescriptionNo())
                .eq(StringUtil.isNotBlank(dto.getOutpatientNo()), OutPrescription::getOutpatientNo, dto.getOutpatientNo())
                .orderByDesc(OutPrescription::getId)
                .last("LIMIT 1"));
        if (prescription == null) {
            return ResponseData.error("处方不存在");
        }
        // The patient comes from the id stored on the prescription, not from the request.
        PatientEntity patient = patientMapper.selectById(prescription.getPatientId());
        if (patient == null) {
            return ResponseData.error("处方的患者不存在");
        }
        // Drugs are matched on the found row's tenant and prescription number, so even a lookup by
        // outpatient number sends only this prescription's drugs.
        List<OutPrescriptionDrug> drugs = outPrescriptionDrugMapper.selectList(Wrappers.<OutPrescriptionDrug>lambdaQuery()
                .eq(OutPrescriptionDrug::getTenantId, prescription.getTenantId())
                .eq(OutPrescriptionDrug::getPrescriptionNo, prescription.getPrescriptionNo()));
        // The diagnosis query takes a list, so the single outpatient number is wrapped in one.
        List<String> outpatientNos = new ArrayList<>();
        outpatientNos.add(prescription.getOutpatientNo());
        List<GetDiagCodeListVo> diags = outMedicalRecordDiagnosisMapper.selectDiagListByOutpatientNos(
                prescription.getTenantId(), outpatientNos);
        // Sorts the returned list in place by id, which must be non-null; the first entry after
        // sorting becomes the main diagnosis below.
        diags.sort(Comparator.comparing(GetDiagCodeListVo::getId));

        // 就诊信息
        JSONObject mdtrtinfo = new JSONObject();
        // Patient identity fields are sent as stored, and the department and doctor ids serve as
        // their codes.
        mdtrtinfo.put("iptOtpNo", prescription.getOutpatientNo());
        mdtrtinfo.put("psnName", patient.getName());
        mdtrtinfo.put("psnCertType", patient.getCardType());
        mdtrtinfo.put("certno", patient.getCardNo());
        mdtrtinfo.put("gend", patient.getSex());
        mdtrtinfo.put("brdy", patient.getBirthday());
        mdtrtinfo.put("patnAge", patient.getAge());
        mdtrtinfo.put("prscDeptCode", prescription.getDeptId());
        mdtrtinfo.put("drCode", prescription.getDoctorId());
        // 诊断信息，id 最小者为主诊断
        JSONArray diseinfo = new JSONArray();
        for (GetDiagCodeListVo diag : diags) {
            JSONObject dise = new JSONObject();
            // Sequence numbers start at 1 in sorted order: for diagnosis ids 42 and 17 the sort
            // puts 17 first, so 17 gets diagSrtNo 1 and maindiagFlag 1, and 42 gets 2 and 0. With
            // no diagnoses the array is sent empty.
            dise.put("diagSrtNo", diseinfo.size() + 1);
            dise.put("diagCode", diag.getDiagCode());
            dise.put("diagName", diag.getDiagName());
            dise.put("maindiagFlag", diseinfo.isEmpty() ? "1" : "0");
            diseinfo.add(dise);
        }
        // 处方明细
        JSONArray drugdetail = new JSONArray();
        for (OutPrescriptionDrug drug : drugs) {
            JSONObject detail = new JSONObject();
            // One detail entry per drug row, with values copied without conversion.
            detail.put("medListCodg", drug.getDrugNo());
            detail.put("drugGenname", drug.getDrugName());
            detail.put("drugSpec", drug.getSpecification());
            detail.put("sinDoscnt", drug.getSingleDose());
            detail.put("sinDosunt", drug.getDoseUnit());
            detail.put("usedFrquName", drug.getFrequency());
            detail.put("medcWayDscr", drug.getDrugUsage());
            detail.put("drugCnt", drug.getQuantity());
            detail.put("drugDosunt", drug.getQuantityUnit());
            detail.put("medcDays", drug.getMedicationDays());
            drugdetail.add(detail);
        }
        JSONObject request = new JSONObject();
        request.put("signNo", dto.getSignNo());
        request.put("hospRxno", prescription.getPrescriptionNo());
        // 处方类别：1西药中成药 2中药饮片
        request.put("rxTypeCode", Integer.valueOf(11).equals(prescription.getPrescriptionType()) ? "2" : "1");
        // A missing create time is sent as null instead of failing the format.
        request.put("prscTime", prescription.getCreateTime() == null ? null : DateUtil.formatDateTime(prescription.getCreateTime()));
        // The drug count is the number of drug rows read, matching the length of drugdetail.
        request.put("rxDrugCnt", drugs.size());
        // Receives 1 from uploadChk and 0 from uploadChk2, the only difference between the two
        // entry points.
        request.put("rxCircFlag", rxCircFlag);
        request.put("mdtrtinfo", mdtrtinfo);
        request.put("diseinfo", diseinfo);
        request.put("drugdetail", drugdetail);

        ResponseData<JSONObject> result = hsServiceFeign.uploadChk(request);
        // A missing or failed reply returns an error and leaves the prescription unchanged.
        if (result == null || !result.isSuccess()) {
            return ResponseData.error("处方上传失败：{}", result == null ? "医保服务无应答" : result.getMsg());
        }
        // A successful reply with no data or a blank hiRxno is still treated as a failure, so
        // nothing is written.
        String hiRxno = result.getData() == null ? null : result.getData().getString("hiRxno");
        if (StringUtil.isBlank(hiRxno)) {
            return ResponseData.error("处方上传失败：医保服务未返回医保处方编号");
        }
        // A fresh entity with only id and hiRxno set, so the values read earlier are not written
        // back to the row.
        OutPrescription uploaded = new OutPrescription();
        uploaded.setId(prescription.getId());
        uploaded.setHiRxno(hiRxno);
        outPrescriptionMapper.updateById(uploaded);
        return ResponseData.success(hiRxno);
    }
}
