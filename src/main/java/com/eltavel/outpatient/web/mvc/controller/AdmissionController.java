/*
 * Serves the outpatient admission endpoints under /admission as a thin layer over
 * AdmissionService. Most handlers first stamp the request object with the tenant from
 * CommonRequest. Some also stamp the current user's id and name as doctor, operator or updater.
 * The handler then passes the object to the service and returns the result either as is or wrapped
 * in ResponseData.success. Export handlers pass the servlet response through and return nothing.
 * Only registration and createPatient catch exceptions, and only directReception and archiving
 * turn binding errors into an error response themselves.
 */
package com.eltavel.outpatient.web.mvc.controller;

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
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.admission.AdmissionDetailVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.RegFormDataVo;
import com.eltavel.outpatient.web.aspect.AntiRefresh;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.AdmissionService;

import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc 挂号相关接口
 */
@RestController
@RequestMapping("/admission")
public class AdmissionController {

    /**
     * Does all the admission work; the controller keeps no state beyond these two beans.
     */
    @Autowired
    private AdmissionService admissionService;
    /**
     * Supplies the tenant id, user id and user name that handlers copy into request objects before
     * they reach the service.
     */
    @Autowired
    private CommonRequest commonRequest;

    @ApiOperation(value = "根据条件导出门（急）诊诊疗信息数据采集")
    @PostMapping("/exportAdmissionList")
    public void exportAdmissionList(HttpServletResponse response,@RequestBody OutVisitAllRecordDto outVisitAllRecordDto) {
        // The tenant from CommonRequest overwrites any tenantId sent in the body before the
        // service sees the DTO.
        outVisitAllRecordDto.setTenantId(commonRequest.getTenant());
        // Nothing is returned; the service is handed the HttpServletResponse to write the export
        // into.
        admissionService.exportAdmissionList(response,outVisitAllRecordDto);
    }

    @ApiModelProperty(value = "根据条件导出指定的患者历史诊断列表信息")
    @PostMapping("/exportPatientHistoryDiag")
    public void exportPatientHistoryDiag(HttpServletResponse response,@RequestBody OutVisitAllRecordDto outVisitAllRecordDto) {
        // Same tenant overwrite as the admission export, so a tenantId in the body is ignored.
        outVisitAllRecordDto.setTenantId(commonRequest.getTenant());
        admissionService.exportPatientHistoryDiag(response,outVisitAllRecordDto);
    }

    @ApiOperation(value = "导出医生/科室的收入信息")
    @PostMapping("/exportRevenue")
    public void exportRevenue(HttpServletResponse response,@RequestBody @Valid QueryRevenueDto parameter) {
        parameter.setTenantId(commonRequest.getTenant());
        admissionService.exportRevenue(response,parameter);
    }

    @ApiOperation(value = "获取本年度的总计收入")
    @PostMapping("/getYearTotalRevenue")
    public ResponseData getYearTotalRevenue(){
        // Takes no body; the tenant is the only input given to the service.
        return ResponseData.success(admissionService.getYearTotalRevenue(commonRequest.getTenant()));
    }

    @ApiOperation(value = "查询医生/科室的收入信息")
    @PostMapping("/selectRevenueList")
    public ResponseData selectRevenueList(@RequestBody QueryRevenueDto parameter){
        // Unlike exportRevenue, there is no @Valid here, so the QueryRevenueDto constraints are
        // not checked on this endpoint.
        parameter.setTenantId(commonRequest.getTenant());
        return ResponseData.success(admissionService.selectRevenueList(parameter));
    }

    @ApiOperation(value = "查询医生的待接诊信息")
    @PostMapping("/selectReadyVisitList")
    public List<QueryReadyVisitVo> selectReadyVisitList(@RequestBody QueryReadyVisitDto parameter) {
        // The list is returned without a ResponseData wrapper, so the client gets a bare JSON
        // array.
        parameter.setTenantId(commonRequest.getTenant());
        return admissionService.selectReadyVisitList(parameter);
    }

    @ApiOperation(value = "导出门诊医生工作量")
    @PostMapping("/exportOutpatientWorkload")
    public void exportOutpatientWorkload(HttpServletResponse response,@RequestBody OutpatientWorkloadDto parameter) {
        // The doctor id is always the logged-in user's id, replacing any doctorId sent in the
        // body.
        parameter.setDoctorId(commonRequest.getUserId());
        parameter.setTenantId(commonRequest.getTenant());
        admissionService.exportOutpatientWorkload(response,parameter);
    }

    @ApiOperation(value = "查询门诊医生站工作量")
    @PostMapping("/selectOutpatientWorkload")
    @AntiRefresh
    public ResponseData selectOutpatientWorkload(@RequestBody OutpatientWorkloadDto parameter) {
        // Same doctor and tenant overwrite as the workload export, so the query and the export see
        // the same scope.
        parameter.setDoctorId(commonRequest.getUserId());
        parameter.setTenantId(commonRequest.getTenant());
        // The service result is wrapped in ResponseData.success without any checks; an empty list
        // is still a success.
        List<OutpatientWorkloadVo> list = admissionService.selectOutpatientWorkload(parameter);
        return  ResponseData.success(list);
    }


    @ApiOperation(value = "根据条件查询所有的门诊病历列表数据（包含东软系统、HIS系统）")
    @PostMapping("/selectAllList")
    @AntiRefresh
    public ResponseData selectAllList(@RequestBody OutVisitAllRecordDto outVisitAllRecordDto) {
        // Tenant overwrite as in the export of the same DTO, so list and export use the same
        // tenant.
        outVisitAllRecordDto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(admissionService.selectAllList(outVisitAllRecordDto));
    }

    @ApiOperation(value = "门诊医生接诊次数统计导出")
    @PostMapping("/exportOutVisitCount")
    @AntiRefresh
    public void exportOutVisitCount(HttpServletResponse response,@RequestBody OutVisitRecordDto outVisitRecordDto){
        // Stamps only the tenant; unlike the workload endpoints, no doctor id is filled from the
        // user.
        outVisitRecordDto.setTenantId(commonRequest.getTenant());
        admissionService.exportOutVisitCount(response,outVisitRecordDto);
    }

    @ApiOperation(value = "新患者信息导出")
    @PostMapping("/exportNewPatientInfo")
    @AntiRefresh
    public void exportNewPatientInfo(HttpServletResponse response,@RequestBody OutVisitRecordDto outVisitRecordDto){
        // Same tenant-only stamping as exportOutVisitCount, with the same request DTO type.
        outVisitRecordDto.setTenantId(commonRequest.getTenant());
        admissionService.exportNewPatientInfo(response,outVisitRecordDto);
    }

    @ApiOperation(value = "根据条件查询医疗机构门诊日志列表信息")
    @PostMapping("/selectOutVisitRecordList")
    @AntiRefresh
    public ResponseData selectOutVisitRecordList(@RequestBody OutVisitRecordDto outVisitRecordDto){
        outVisitRecordDto.setTenantId(commonRequest.getTenant());
        // The MyBatis-Plus Page is wrapped as is, so the response carries the records together
        // with the paging fields.
        Page<OutVisitRecordVo> outVisitRecordVoPage = admissionService.selectOutVisitRecordList(outVisitRecordDto);
        return ResponseData.success(outVisitRecordVoPage);
    }

    @PostMapping(value = "/registration")
    @UserOptLogger(operation = "挂号登记")
    @ApiOperation(value = "挂号登记", httpMethod = "POST", notes = "挂号登记")
    public ResponseData registration(@RequestBody QuickTreatementDto quickTreatementDto) {
        try {
            // Falls back to the body: when CommonRequest gives null, the DTO's own tenantId is
            // kept; otherwise the context wins. Example: context null and body 5 gives 5; context
            // 3 and body 5 gives 3.
            Integer tenantId = commonRequest.getTenant() == null ? quickTreatementDto.getTenantId() : commonRequest.getTenant();
            quickTreatementDto.setTenantId(tenantId);
            // The service's ResponseData is returned unchanged; any exception, including one from
            // getTenant, becomes ResponseData.error with the exception message.
            return admissionService.registration(quickTreatementDto);
        } catch (Exception e) {
            return ResponseData.error(e.getMessage());
        }
    }

    @PostMapping(value = "/createPatient")
    @UserOptLogger(operation = "自助机建档")
    @ApiOperation(value = "自助机建档", httpMethod = "POST", notes = "自助机建档")
    public ResponseData createPatient(@RequestBody QuickTreatementDto quickTreatementDto) {
        try {
            // Same null fallback to the body's tenantId as registration.
            Integer tenantId = commonRequest.getTenant() == null ? quickTreatementDto.getTenantId() : commonRequest.getTenant();
            quickTreatementDto.setTenantId(tenantId);
            // Unlike registration, the service result here is wrapped in ResponseData.success.
            return ResponseData.success(admissionService.createPatient(quickTreatementDto));
        } catch (Exception e) {
            return ResponseData.error(e.getMessage());
        }
    }

    @GetMapping(value = "/queryRegFee")
    @ApiOperation(value = "查询挂号费", httpMethod = "GET", notes = "查询挂号费")
    public ResponseData queryRegFee(@RequestParam(value = "outpatientType", required = true) String outpatientType) {
        // The tenant is not null-checked; whatever getTenant returns is passed to the service.
        Integer tenantId = commonRequest.getTenant();
        return admissionService.queryRegFee(outpatientType, tenantId);
    }

    @UserOptLogger(operation = "快速接诊")
    @PostMapping("/quickTreatement")
    @ApiOperation(value = "快速接诊", httpMethod = "POST", notes = "快速接诊")
    public ResponseData<AdmissionPatientVo> quickTreatement(@RequestBody QuickTreatementDto quickTreatementDto) {
        // There is no body fallback as in registration; the tenant comes only from CommonRequest.
        Integer tenantId = commonRequest.getTenant();

        quickTreatementDto.setTenantId(tenantId);
        // The operator id and name always come from the logged-in user and override any values in
        // the body.
        quickTreatementDto.setOperatorId(commonRequest.getUserId());
        quickTreatementDto.setOperatorName(commonRequest.getUserName());

        return admissionService.quickTreatement(quickTreatementDto);

    }

    @UserOptLogger(operation = "删除挂号登记记录")
    @GetMapping("/deleteById")
    @ApiOperation(value = "删除挂号登记记录", httpMethod = "GET", notes = "删除挂号登记记录")
    public ResponseData deleteById(@RequestParam(value = "id", required = true) Integer id) {
        // Only the id is passed; no tenant is attached to the delete.
        return admissionService.deleteById(id);
    }

    @PostMapping("/updateById")
    @ApiOperation(value = "更新挂号登记", httpMethod = "POST", notes = "更新挂号登记")
    public ResponseData updateById(@RequestBody AdmissionEntity admission) {
        // Only the updater id and name are stamped; the entity's tenant is left as the client sent
        // it.
        admission.setUpdateId(commonRequest.getUserId());
        admission.setUpdateName(commonRequest.getUserName());
        return admissionService.updateById(admission);
    }

    @GetMapping("/queryById")
    @ApiOperation(value = "查询挂号登记记录", httpMethod = "GET", notes = "查询挂号登记记录")
    public ResponseData<AdmissionDetailVo> queryById(@RequestParam(value = "id", required = true) Integer id) {
        // Looks up by id alone, with no tenant passed.
        return admissionService.queryById(id);
    }

    @GetMapping("/queryByOutpatientNo")
    @ApiOperation(value = "根据就诊号查询挂号登记记录", httpMethod = "GET", notes = "查询挂号登记记录")
    public ResponseData<AdmissionDetailVo> queryByOutpatientNo(@RequestParam(value = "outpatientNo", required = true) String outpatientNo) {
        Integer tenantId = commonRequest.getTenant();
        // Unlike queryById, this lookup passes the tenant together with the outpatient number.
        return admissionService.queryByOutpatientNo(outpatientNo, tenantId);
    }

    @PostMapping("/queryAdmission")
    @ApiOperation(value = "查询挂号登记记录列表", httpMethod = "POST", notes = "查询挂号登记记录列表")
    public ResponseData<PageResult<AdmissionPatientVo>> queryAdmission(@RequestBody QueryAdmissionDto queryAdmissionDto) {
        Integer tenantId = commonRequest.getTenant();
        // The tenant overwrites the body's value before the paged query runs.
        queryAdmissionDto.setTenantId(tenantId);
        return admissionService.queryAdmission(queryAdmissionDto);
    }

    @GetMapping("/queryAdmissionByPrescriptionNo")
    @ApiOperation(value = "查询挂号登记记录列表", httpMethod = "GET", notes = "查询挂号登记记录列表")
    public ResponseData<AdmissionEntity> queryAdmissionByPrescriptionNo(String prescriptionNo) {
        // With no annotation, Spring binds prescriptionNo from the request parameter of that name
        // as optional, so a missing value arrives as null.
        AdmissionEntity admissionEntity = admissionService.queryAdmissionByPrescriptionNo(prescriptionNo);
        return ResponseData.success(admissionEntity);
    }
    @PostMapping("/queryAdmissionByOutpatient")
    public ResponseData<AdmissionEntity> queryAdmissionByOutpatient(@RequestBody AdmissionEntity param) {
        Integer tenantId = commonRequest.getTenant();
        param.setTenantId(tenantId);
        // The tenant is set before the check, but a value that StringUtil.isBlank rejects returns
        // an error without calling the service.
        String outpatientNo = param.getOutpatientNo();
        if (StringUtil.isBlank(outpatientNo)){
            return ResponseData.error("outpatientNo不能为空!");
        }
        AdmissionEntity entity =admissionService.queryAdmissionByOutpatient(param);
        // A null entity from the service is still wrapped as a success.
        return ResponseData.success(entity);
    }

    @PostMapping("/queryAdmissionPatient")
    @ApiOperation(value = "今日患者", httpMethod = "POST", notes = "今日患者")
    public ResponseData<AdmissionPatientVo> queryAdmissionPatient(@RequestBody QueryAdmissionPatientDto queryTodayPatientDto) {
        queryTodayPatientDto.setTenantId(commonRequest.getTenant());
        // The route is queryAdmissionPatient, but it calls queryTodayAdmissionPatient on the
        // service.
        return admissionService.queryTodayAdmissionPatient(queryTodayPatientDto);
    }

    @PostMapping("/queryHistoryAdmissionPatient")
    @ApiOperation(value = "历史患者就诊数据", httpMethod = "POST", notes = "历史患者就诊数据")
    public ResponseData<PageResult<AdmissionPatientVo>> queryHistoryAdmissionPatient(@RequestBody QueryAdmissionDto queryAdmissionDto) {
        queryAdmissionDto.setTenantId(commonRequest.getTenant());
        return admissionService.queryHistoryAdmissionPatient(queryAdmissionDto);
    }

    @UserOptLogger(operation = "接诊")
    @PostMapping("/v1/directReception")
    @ApiOperation(value = "直接接诊", httpMethod = "POST", notes = "接诊")
    public ResponseData<String> directReception(@RequestBody @Valid DirectReceptionDto directReceptionDto ,BindingResult bindingResult){
        // The BindingResult right after the @Valid argument makes Spring hand validation errors to
        // the method instead of throwing; only the first field error's message is returned.
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Tenant and operator are filled only after validation, so validation checks just what the
        // client sent.
        directReceptionDto.setTenantId(commonRequest.getTenant());
        directReceptionDto.setOperatorId(commonRequest.getUserId());
        directReceptionDto.setOperatorName(commonRequest.getUserName());
        return admissionService.directReception(directReceptionDto);
    }

    @PostMapping("/v1/archiving")
    @Operation (description = "归档")
    @ApiOperation(value = "归档", httpMethod = "POST", notes = "归档")
    public ResponseData<String> archiving(@RequestBody @Valid OutpatientInfomationDto parameter, BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Same order as directReception: validate the body first, then stamp the tenant and
        // operator from the logged-in user.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return admissionService.archiving(parameter);
    }

    @GetMapping("/v1/regFormData")
    @Operation (description = "挂号单打印数据")
    @ApiOperation(value = "挂号单打印数据", httpMethod = "GET", notes = "挂号单打印数据")
    public ResponseData<RegFormDataVo> regFormData(@RequestParam(value = "admIdOrOutpatientNo", required = true) String admIdOrOutpatientNo){
        // A single string that may hold either an admission id or an outpatient number is passed
        // with the tenant, and the service resolves which one it is.
        return admissionService.regFormData(admIdOrOutpatientNo,commonRequest.getTenant());
    }

    @UserOptLogger(operation = "更新接诊状态")
    @PostMapping("/updateOutAdmission")
    @ApiOperation(value = "更新接诊状态", httpMethod = "POST", notes = "更新接诊状态")
    public ResponseData updateOutAdmission(@RequestBody JSONObject jsonObject){
        // The raw JSON object is passed through as is, with no tenant or operator added, unlike
        // the other write endpoints.
        return admissionService.updateOutAdmission(jsonObject);
    }
}
