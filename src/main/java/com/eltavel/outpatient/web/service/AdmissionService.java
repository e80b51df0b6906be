package com.eltavel.outpatient.web.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.admission.DirectReceptionDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitAllRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutpatientWorkloadDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionPatientDto;
import com.eltavel.outpatient.api.dto.admission.QueryReadyVisitDto;
import com.eltavel.outpatient.api.dto.admission.QueryRevenueDto;
import com.eltavel.outpatient.api.dto.admission.QuickTreatementDto;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.admission.AdmissionDetailVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitAllRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.QueryRevenueVo;
import com.eltavel.outpatient.api.vo.admission.RegFormDataVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * @description: 挂号service
 */
public interface AdmissionService {

    /**
     * 导出挂号列表
     *
     * @param response
     * @param dto
     */
    void exportAdmissionList(HttpServletResponse response, OutVisitAllRecordDto dto);


    /**
     * 导出患者病历诊断列表
     *
     * @param response
     * @param dto
     */
    void exportPatientHistoryDiag(HttpServletResponse response, OutVisitAllRecordDto dto);


    /**
     * 导出收费报表
     *
     * @param response
     * @param dto
     */
    void exportRevenue(HttpServletResponse response, QueryRevenueDto dto);

    /**
     * 年度所有月份收入总和
     *
     * @param tenantId
     */
    public BigDecimal getYearTotalRevenue(Integer tenantId);

    /**
     * 获取收入
     *
     * @param dto
     * @return
     */
    List<QueryRevenueVo> selectRevenueList(QueryRevenueDto dto);

    /**
     * 待就诊列表查询(语音叫号)
     *
     * @param dto
     * @return
     */
    List<QueryReadyVisitVo> selectReadyVisitList(QueryReadyVisitDto dto);


    /**
     * 门诊工作量-导出
     *
     * @param response
     * @param dto
     */
    public void exportOutpatientWorkload(HttpServletResponse response, OutpatientWorkloadDto dto);


    /**
     * 门诊工作量
     *
     * @param dto
     * @return
     */
    public List<OutpatientWorkloadVo> selectOutpatientWorkload(OutpatientWorkloadDto dto);


    /**
     * 患者病历诊断-接诊列表
     *
     * @param dto
     * @return
     */
    public Page<OutVisitAllRecordVo> selectAllList(OutVisitAllRecordDto dto);

    /**
     * 导出接诊列表打印出来
     *
     * @param response
     * @param dto
     */
    public void exportOutVisitCount(HttpServletResponse response, OutVisitRecordDto dto);


    /**
     * 导出新增就诊患者信息
     *
     * @param response
     * @param dto
     */
    public void exportNewPatientInfo(HttpServletResponse response, OutVisitRecordDto dto);

    /**
     * 列表接诊记录
     *
     * @param dto
     * @return
     */
    public Page<OutVisitRecordVo> selectOutVisitRecordList(OutVisitRecordDto dto);


    /**
     * Takes a primitive int, so a null id cannot be passed. The outcome is reported through
     * ResponseData.
     */
    public ResponseData deleteById(int id);


    /**
     * Receives the whole AdmissionEntity rather than selected fields.
     */
    public ResponseData updateById(AdmissionEntity admission);

    /**
     * 挂号 - 获取挂号详情
     *
     * @param medRecId 就诊id
     * @return
     */
    public ResponseData<AdmissionDetailVo> queryById(int medRecId);

    /**
     * 挂号-查询挂号记录
     *
     * @param dto
     * @return
     */
    public ResponseData<PageResult<AdmissionPatientVo>> queryAdmission(QueryAdmissionDto dto);


    /**
     * 根据挂号条件查询就诊id
     *
     * @param admission
     * @return
     */
    public AdmissionEntity queryAdmissionByOutpatient(AdmissionEntity admission);

    /**
     * 挂号(快速就诊)
     *
     * @param dto
     * @return
     */
    public ResponseData registration(QuickTreatementDto dto);

    public void test(String deviceNo);

    /**
     * 新增患者信息
     *
     * @param dto 入参
     * @return 患者信息
     */
    public PatientEntity createPatient(QuickTreatementDto dto);

    /**
     * 挂号(快速就诊)获取返回值
     *
     * @param dto 入参
     * @return 接口返回值
     */
    public ResponseData<AdmissionPatientVo> quickTreatement(QuickTreatementDto dto);


    /**
     * 通过条件查询当日就诊患者
     *
     * @param dto
     * @return
     */
    public ResponseData queryTodayAdmissionPatient(QueryAdmissionPatientDto dto);


    /**
     * 分页查询历史就诊患者
     */
    public ResponseData<PageResult<AdmissionPatientVo>> queryHistoryAdmissionPatient(QueryAdmissionDto dto);

    /**
     * 门诊直接接待
     */
    public ResponseData<String> directReception(DirectReceptionDto dto);


    /**
     * 归档(包含门诊电子病历、处方详情、处置单、
     * 医嘱详情、检验单、检查单 检验 检查 西药 中药成药 中药饮片 材料 治疗 卫生材料、
     * 不需要归档处方、处置、汇总信息 其余信息均需要归档)
     *
     * @param dto 就诊号查询条件
     * @return 结果
     */
    ResponseData<String> archiving(OutpatientInfomationDto dto);

    /**
     * 根据就诊日期进行归档
     *
     * @param visitDate
     * @return
     */
    public ResponseData<String> archivingByDate(Date visitDate);


    /**
     * 挂号数据组装
     *
     * @param admIdOrOutpatientNo
     * @param tenantId
     * @return
     */
    ResponseData<RegFormDataVo> regFormData(String admIdOrOutpatientNo, Integer tenantId);

    /**
     * 根据门诊号查询出院接洽(挂号) - 获取挂号详情
     *
     * @param outpatientNo
     * @param tenantId
     * @return
     */
    public ResponseData<AdmissionDetailVo> queryByOutpatientNo(String outpatientNo, Integer tenantId);

    /**
     * admissionEntity 根据outpatientNo和tenantId查询挂号数据
     *
     * @param outpatientNo
     * @param tenantId
     * @return
     */
    public AdmissionEntity queryAdmissionByOutpatientNo(String outpatientNo, Integer tenantId);


    /**
     * 根据处方id获取就诊id
     *
     * @param prescriptionNo
     * @return
     */
    public AdmissionEntity queryAdmissionByPrescriptionNo(String prescriptionNo);


    /**
     * 根据门诊类型获取挂号费
     *
     * @param outpatientType
     * @return
     */
    public ResponseData queryRegFee(String outpatientType, Integer tenantId);


    /**
     * Separate from cancelRegistration below, which documents a refund and a 200 result on
     * success. This method has no such documented contract, so do not treat the two as
     * interchangeable.
     */
    public Integer cancelRegist(AdmissionEntity admission);


    /**
     * 取消挂号、退款
     *
     * @param admission regId 就诊id
     *                  TenantId 医院id
     * @return 200成功
     */
    public Integer cancelRegistration(AdmissionEntity admission);

    /**
     * 医技执行完医嘱后，更新 门诊明细 回调预结算表 未登记成功 预结算地址 费用地址
     *
     * @param jsonObject 就诊号，处方号，租户id
     * @return 医保预结算
     */
    ResponseData updateOutAdmission(JSONObject jsonObject);

}
