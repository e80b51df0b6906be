/*
 * Runs the outpatient admission workflow and its reports: registering patients with a doctor,
 * starting and archiving visits, cancelling or refunding registrations, and producing paged lists
 * and Excel downloads. Registration paths call checkPatient to verify and upsert the patient, then
 * buildAdmissionEntity to fill an admission with an outpatient number from RandomCodeUtils and a
 * Redis-counted daily wait number. The admission is then inserted, and a fee order is added
 * through OutOrderService when the outpatient type charges one. Several state changes then publish
 * patient and admission JSON to RocketMQ asynchronously, with callbacks that only log. Revenue
 * exports rewrite ExcelProperty headers that all calls share.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.util.PinyinUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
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
import com.eltavel.outpatient.api.dto.order.SaveOrderDto;
import com.eltavel.outpatient.api.dto.patient.CheckCardNoCorrectnessDto;
import com.eltavel.outpatient.api.dto.pay.HsRefundDto;
import com.eltavel.outpatient.api.dto.pay.PayRefundDto;
import com.eltavel.outpatient.api.enums.AdmissionSourceEnum;
import com.eltavel.outpatient.api.enums.AdmissionStatusEnum;
import com.eltavel.outpatient.api.enums.OperationTypeEnum;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentMethodEnum;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.enums.PrescriptionStatusEnum;
import com.eltavel.outpatient.api.enums.ReservationStatusEnum;
import com.eltavel.outpatient.api.enums.SettlementMethodEnum;
import com.eltavel.outpatient.api.enums.SourceEnum;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.BaseEntity;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.model.treatment.OutTreatmentItems;
import com.eltavel.outpatient.api.sysModel.request.SysDeptDto;
import com.eltavel.outpatient.api.sysModel.request.SysDictValueDTO;
import com.eltavel.outpatient.api.sysModel.request.SysDoctorDto;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.eltavel.outpatient.api.sysModel.respones.SysDepartmentVo;
import com.eltavel.outpatient.api.sysModel.respones.SysDictValueVo;
import com.eltavel.outpatient.api.sysModel.respones.SysDoctorIdVo;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.ExceptionUtils;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.RandomCodeUtils;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.util.UUIDUtils;
import com.eltavel.outpatient.api.vo.admission.AdmissionDetailVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.ExportAdmissionVo;
import com.eltavel.outpatient.api.vo.admission.ExportNewPatient;
import com.eltavel.outpatient.api.vo.admission.ExportOutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.ExportPatientHistoryDiag;
import com.eltavel.outpatient.api.vo.admission.ExportRevenueVo;
import com.eltavel.outpatient.api.vo.admission.ExportVisitCount;
import com.eltavel.outpatient.api.vo.admission.OutVisitAllRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.QueryRevenueVo;
import com.eltavel.outpatient.api.vo.admission.RegFormDataVo;
import com.eltavel.outpatient.api.vo.medicalRecord.GetDiagCodeListVo;
import com.eltavel.outpatient.api.vo.order.PayRefundVo;
import com.eltavel.outpatient.api.vo.patient.CheckCardNoCorrectnessVo;
import com.eltavel.outpatient.api.vo.prescription.GetPrescDrugListVo;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutHsSettlementInfoMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.OutTreatmentItemsMapper;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.mvc.controller.RocketMQProducerController;
import com.eltavel.outpatient.web.mvc.exception.RunDisplayException;
import com.eltavel.outpatient.web.mvc.utils.RedisUtil;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;
import com.eltavel.outpatient.web.service.AdmissionService;
import com.eltavel.outpatient.web.service.OutOrderService;
import com.eltavel.outpatient.web.service.OutPayService;
import com.eltavel.outpatient.web.service.OutPrescriptionService;
import com.eltavel.outpatient.web.service.PatientService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

@Service
public class AdmissionServiceImpl implements AdmissionService {
    /**
     * Logger for this service's own request logging, such as the device-stock calls and the order
     * parameters before saving.
     */
    private static final Logger log = LoggerFactory.getLogger(AdmissionServiceImpl.class);
    /**
     * Named after RocketMQProducerController rather than this class, so the RocketMQ send
     * callbacks, refund logging and the checks passed to ExceptionUtils log under that category.
     */
    private static final Logger logger = LoggerFactory.getLogger(RocketMQProducerController.class);
    private static final String topic = "rocketMQ-out-doctor";
    /**
     * Topic for patient-record messages, sent with tag TAG3 from checkPatient after each update or
     * insert.
     */
    private static final String patientTopic = "rocketMQ-out-patientTopic";
    /**
     * Topic for admission messages, sent with tag TAG7; the body is a JSON list holding one
     * PatientEntity whose admissionList carries the changed admission.
     */
    private static final String admissionTopic = "rocketMQ-out-admissionTopic";
    private static final String patientPaymentTopic = "rocketMQ-out-patientPaymentTopic";
    private static final String prescriptionDetailTopic = "rocketMQ-out-prescriptionDetailTopic";
    private static final String treatmentItemsTopic = "rocketMQ-out-treatmentItemsTopic";
    /**
     * asyncSendCallbackTimeoutLevel returns before delivery; the outcome only reaches the
     * SendCallback instances, which log it.
     */
    @Resource
    private RocketMQProducer rocketMQProducer;
    @Autowired
    private AdmissionMapper admissionMapper;
    /**
     * Settlement mapper that regFormData uses to load a single settlement by setl id;
     * outHsSettlementInfoMapper below has the same type and serves the batch lookup in
     * exportAdmissionList.
     */
    @Autowired
    private OutHsSettlementInfoMapper hsSettlementInfoMapper;
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;
    @Autowired
    private OutOrderPaymentRecordMapper outOrderPaymentRecordMapper;
    @Autowired
    private PatientMapper patientMapper;
    @Autowired
    private PatientService patientService;
    @Autowired
    private OutOrderService outOrderService;
    @Autowired
    private OutOrderMapper outOrderMapper;
    @Autowired
    private OutPrescriptionService outPrescriptionService;
    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;
    @Autowired
    private ReservationMapper reservationMapper;
    @Autowired
    private OutpatientTypeMapper outpatientTypeMapper;
    /**
     * Holds the per-doctor daily wait-number counters and the isPrintReg flags keyed by outpatient
     * number.
     */
    @Autowired
    private RedisUtil redisUtil;
    /**
     * Remote system service for doctor and department details, pack-unit dictionary values, and
     * the drug import that follows a device-stock read.
     */
    @Autowired
    private SysServiceFeign sysServiceFeign;
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Resource
    private OutPrescriptionMapper outPrescriptionMapper;
    @Resource
    private OutTreatmentItemsMapper outTreatmentItemsMapper;
    @Resource
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;
    /**
     * Same mapper type as hsSettlementInfoMapper; here it supplies selectListBySetlIds for the
     * export's personal-payment totals.
     */
    @Resource
    private OutHsSettlementInfoMapper outHsSettlementInfoMapper;
    @Autowired
    private OutPayService outPayService;

    /**
     * Prefix of the Redis wait-number key; generateOupatientNoAndWaitNo appends the current date
     * as yyyy-MM-dd, a pipe and the doctor id, so each doctor gets a separate count for each date.
     */
    public static final String WAIT_NO_PREX = "doctor_wait_no|";

    /**
     * Bound from remote.invokeOutArchivingFlag; the placeholder has no default, so startup fails
     * if the property is absent.
     */
    @Value("${remote.invokeOutArchivingFlag}")
    private boolean invokeOutArchivingFlag;

    /**
     * Base address joined with /his/device/getdrugbycode when registration or test reads a
     * device's drug stock.
     */
    @Value("${device.baseUrl}")
    private String deviceBaseUrl;

    /**
     * Base address joined with the refund path in refundHy, for orders whose source is the
     * net-hospital value.
     */
    @Value("${ihos.baseUrl}")
    private String ihosBaseUrl;

    /**
     * Builds one spreadsheet row per MA50 value for the outpatient data-collection export. It runs
     * the export query, then loads related admissions, prescription drugs, diagnoses and
     * settlements in batches, so there are five database calls however many rows are exported. On
     * the first row of each group it fills the first-visit flag, medication flag, diagnoses and
     * fee columns, then writes the sheet.
     */
    @Override
    public void exportAdmissionList(HttpServletResponse response, OutVisitAllRecordDto dto) {
        // The tenant id scopes the admission, prescription, diagnosis and settlement lookups
        // below; the first export query receives the whole dto instead.
        Integer tenantId = dto.getTenantId();

        // 1.执行导出查询
        List<ExportAdmissionVo> exportList = admissionMapper.selectExportAdmission(dto);
        // 提取查询出来的证件号，并去除空格
        List<String> cardNos = exportList.stream()
                .map(ExportAdmissionVo::getMA20)
                .map(s -> StrUtil.isEmpty(s) ? null : s.replaceAll("\\s+", ""))
                .filter(StrUtil::isNotEmpty)
                .collect(Collectors.toList());
        // 通过证件号查询相关的挂号数据
        List<String> notInStatus = Arrays.asList("1", "40", "50");
        // Loads admissions whose card number matches one of the exported MA20 values, with all
        // whitespace removed and blanks dropped, in any status except "1", "40" and "50". When no
        // value survives, List.of("") keeps the IN clause from being empty. These rows decide the
        // first-visit flag.
        List<AdmissionEntity> admissionList = admissionMapper.selectList(Wrappers.<AdmissionEntity>lambdaQuery()
                .eq(AdmissionEntity::getTenantId, tenantId)
                .in(AdmissionEntity::getPatientCardNo, cardNos.isEmpty() ? List.of("") : cardNos)
                .notIn(AdmissionEntity::getStatus, notInStatus));
        // Keyed by the stored patient card number; lookups below use the whitespace-stripped MA20,
        // matching how cardNos was built.
        Map<String, List<AdmissionEntity>> admissionMap = admissionList.stream().collect(Collectors.groupingBy(AdmissionEntity::getPatientCardNo));

        // 提取门诊编号（就诊流水号）并去重
        List<String> outpatientNos = exportList.stream().map(ExportAdmissionVo::getMA50).distinct().collect(Collectors.toList());
        // 查询相关的处方药品数据
        List<GetPrescDrugListVo> prescDrugList = outPrescriptionMapper.selectPrescDrugByOutpatientNos(tenantId, outpatientNos, "11");
        // Drug rows for the distinct MA50 values, fetched with the fixed "11" argument and grouped
        // by outpatient number; whether a group exists is all that decides the medication flag.
        Map<String, List<GetPrescDrugListVo>> prescDrugMap = prescDrugList.stream().collect(Collectors.groupingBy(GetPrescDrugListVo::getOutpatientNo));
        // 查询相关的诊断数据
        List<GetDiagCodeListVo> diagCodeList = outMedicalRecordDiagnosisMapper.selectDiagListByOutpatientNos(tenantId, outpatientNos);
        // Diagnoses are grouped per outpatient number; below, the smallest id in each group is
        // treated as the main diagnosis.
        Map<String, List<GetDiagCodeListVo>> diagCodeMap = diagCodeList.stream().collect(Collectors.groupingBy(GetDiagCodeListVo::getOutpatientNo));

        // 查询医保数据
        List<String> setlIds = exportList.stream().map(ExportAdmissionVo::getSetlId).filter(StrUtil::isNotEmpty).distinct().collect(Collectors.toList());
        // Settlements for the distinct non-empty setl ids across all rows are fetched once, then
        // filtered per group when computing MD09.
        List<HsSettlementInfoEntity> settlementInfoList = outHsSettlementInfoMapper.selectListBySetlIds(tenantId, setlIds);

        // 2.封装导出数据
        // 通过门诊编号（就诊流水号）分组统计数据
        Map<String, List<ExportAdmissionVo>> exportMap = exportList.stream().collect(Collectors.groupingBy(ExportAdmissionVo::getMA50));
        // Grouping by MA50 collapses the several order rows of one visit into one output row.
        // Every row needs a non-null MA50, because groupingBy throws on a null key. groupingBy
        // also gives no ordering guarantee, so the output order need not match the query.
        List<ExportAdmissionVo> realExportList = new ArrayList<>();
        for (Map.Entry<String, List<ExportAdmissionVo>> entry : exportMap.entrySet()) {
            String outpatientNo = entry.getKey();
            List<ExportAdmissionVo> exportAdmissionVos = entry.getValue();

            // The first row of the group is changed and reused as the output row; the other rows
            // only contribute their amounts, setl ids and order types.
            ExportAdmissionVo exportAdmissionVo = exportAdmissionVos.get(0);
            // 设置是否是初诊
            String cardNo = StrUtil.isEmpty(exportAdmissionVo.getMA20()) ? null : exportAdmissionVo.getMA20().replaceAll("\\s+", "");
            List<AdmissionEntity> patientAdmissionList = admissionMap.getOrDefault(cardNo, new ArrayList<>());
            // When the card number has no stored admission in the allowed statuses, the visit is
            // marked first ("1").
            if (patientAdmissionList.isEmpty()) {
                exportAdmissionVo.setMB43C("1");
            } else {
                // 就诊时间为空时，取挂号时间
                Date visitTime = Optional.ofNullable(exportAdmissionVo.getMB46()).orElseGet(() -> {
                    // When MB46 is missing, MB41 is used for the comparison and also written back
                    // into MB46, so the exported visit time is filled whenever MB41 has a value.
                    Date regTime = exportAdmissionVo.getMB41();
                    exportAdmissionVo.setMB46(regTime);
                    return regTime;
                });
                // Gives "2" when any stored admission with a visit time is strictly earlier than
                // this visit, else "1". Example: stored visits on days 3 and 9, with this visit on
                // day 5, give "2"; a visit on day 2 gives "1", because every stored time is later.
                String firstFlag = patientAdmissionList.stream()
                        .map(AdmissionEntity::getVisitTime)
                        .filter(Objects::nonNull)
                        .anyMatch(allVisitTime -> allVisitTime.before(visitTime)) ? "2" : "1";
                exportAdmissionVo.setMB43C(firstFlag);
            }
            // 设置用药情况
            List<GetPrescDrugListVo> prescDrugListVos = prescDrugMap.getOrDefault(outpatientNo, new ArrayList<>());
            // Any prescription-drug row for this outpatient number sets MB54C to "1"; no row sets
            // it to "2".
            if (prescDrugListVos.isEmpty()) {
                exportAdmissionVo.setMB54C("2");
            } else {
                exportAdmissionVo.setMB54C("1");
            }

            // 设置诊断相关信息
            List<GetDiagCodeListVo> diagCodeListVos = diagCodeMap.getOrDefault(outpatientNo, new ArrayList<>());
            // When the visit has no diagnosis rows, every diagnosis column stays unset.
            if (!diagCodeListVos.isEmpty()) {
                // 最小ID对应的诊断编号（即是取id最小的那条数据的诊断编号）
                String mainDiagCode = diagCodeListVos.stream()
                        .filter(vo -> vo.getId() != null)
                        .min(Comparator.comparing(GetDiagCodeListVo::getId))
                        .map(GetDiagCodeListVo::getDiagCode)
                        .orElse(null);
                // The main diagnosis code comes from the row with the smallest non-null id; rows
                // without an id never qualify. Example: ids 7, 3 and 12 pick the code of id 3.
                exportAdmissionVo.setMC01C(mainDiagCode);

                // 最小ID对应的诊断名称（即是取id最小的那条数据的诊断名称）
                String mainDiagName = diagCodeListVos.stream()
                        .filter(vo -> vo.getId() != null)
                        .min(Comparator.comparing(GetDiagCodeListVo::getId))
                        .map(GetDiagCodeListVo::getDiagName)
                        .orElse(null);
                // The name comes from a second pass with the same min-by-id rule, so the code and
                // name belong to the same row.
                exportAdmissionVo.setMC02N(mainDiagName);

                // 取匹配结果中的所有诊断编号，除了主诊断编号外的其他诊断编号
                List<GetDiagCodeListVo> detailDiagCodeList = diagCodeListVos.stream()
                        .filter(vo -> !mainDiagCode.equals(vo.getDiagCode()))
                        .collect(Collectors.toList());
                // Secondary diagnoses are all rows whose code differs from the main code, in query
                // order. Rows that repeat the main code are dropped; repeated other codes stay.
                List<String> detailDiagCodes = detailDiagCodeList.stream().map(GetDiagCodeListVo::getDiagCode).collect(Collectors.toList());
                // Index i fills slot MC52x(i+1)C, so at most ten secondary codes are exported. For
                // example, twelve secondary codes fill slots 01 to 10 and the last two are
                // dropped.
                for (int i = 0; i < detailDiagCodes.size() && i < 10; i++) {
                    String detailDiagCode = detailDiagCodes.get(i);
                    switch (i) {
                        case 0:
                            exportAdmissionVo.setMC52x01C(detailDiagCode);
                            break;
                        case 1:
                            exportAdmissionVo.setMC52x02C(detailDiagCode);
                            break;
                        case 2:
                            exportAdmissionVo.setMC52x03C(detailDiagCode);
                            break;
                        case 3:
                            exportAdmissionVo.setMC52x04C(detailDiagCode);
                            break;
                        case 4:
                            exportAdmissionVo.setMC52x05C(detailDiagCode);
                            break;
                        case 5:
                            exportAdmissionVo.setMC52x06C(detailDiagCode);
                            break;
                        case 6:
                            exportAdmissionVo.setMC52x07C(detailDiagCode);
                            break;
                        case 7:
                            exportAdmissionVo.setMC52x08C(detailDiagCode);
                            break;
                        case 8:
                            exportAdmissionVo.setMC52x09C(detailDiagCode);
                            break;
                        case 9:
                            exportAdmissionVo.setMC52x10C(detailDiagCode);
                            break;
                    }
                }
                // 同样的，获取其他诊断名称
                List<String> detailDiagNames = detailDiagCodeList.stream().map(GetDiagCodeListVo::getDiagName).collect(Collectors.toList());
                // Names come from the same filtered list in the same order, so slot 03's name
                // belongs to slot 03's code.
                for (int i = 0; i < detailDiagNames.size() && i < 10; i++) {
                    String detailDiagName = detailDiagNames.get(i);
                    switch (i) {
                        case 0:
                            exportAdmissionVo.setMC52x01N(detailDiagName);
                            break;
                        case 1:
                            exportAdmissionVo.setMC52x02N(detailDiagName);
                            break;
                        case 2:
                            exportAdmissionVo.setMC52x03N(detailDiagName);
                            break;
                        case 3:
                            exportAdmissionVo.setMC52x04N(detailDiagName);
                            break;
                        case 4:
                            exportAdmissionVo.setMC52x05N(detailDiagName);
                            break;
                        case 5:
                            exportAdmissionVo.setMC52x06N(detailDiagName);
                            break;
                        case 6:
                            exportAdmissionVo.setMC52x07N(detailDiagName);
                            break;
                        case 7:
                            exportAdmissionVo.setMC52x08N(detailDiagName);
                            break;
                        case 8:
                            exportAdmissionVo.setMC52x09N(detailDiagName);
                            break;
                        case 9:
                            exportAdmissionVo.setMC52x10N(detailDiagName);
                            break;
                    }
                }
            }

            // 设置总费用
            BigDecimal totalAmount = exportAdmissionVos.stream()
                    .map(vo -> Optional.ofNullable(vo.getTotalAmount()).orElse(BigDecimal.ZERO))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            // The total fee adds up every row of the group, counting null amounts as zero.
            // Example: 10.00, null and 5.50 give 15.50.
            exportAdmissionVo.setMD01(totalAmount);

            // 设置个人自付金额：医保结算的个人负担部分（按setl_id匹配）加上未走医保的订单金额
            List<String> patientSetlIds = exportAdmissionVos.stream().map(ExportAdmissionVo::getSetlId).filter(StrUtil::isNotEmpty).distinct().collect(Collectors.toList());
            // Personal payment MD09 is the psn_part_amt of each settlement whose id appears in
            // this group, plus the totals of rows without a setl id. Example: one settlement with
            // psn_part_amt 30 and two uninsured rows of 12 and 8 give 50.
            BigDecimal hsTotalAmount = settlementInfoList.stream()
                    .filter(item -> patientSetlIds.contains(item.getSetl_id()))
                    .map(HsSettlementInfoEntity::getPsn_part_amt)
                    .filter(Objects::nonNull)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            // Rows with an empty setl id are taken as paid outside insurance, so their full amount
            // counts toward the personal payment.
            BigDecimal psnCashPayAmount = exportAdmissionVos.stream()
                    .filter(item -> StrUtil.isEmpty(item.getSetlId()))
                    .map(ExportAdmissionVo::getTotalAmount)
                    .filter(Objects::nonNull)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal psnCashPayTotalAmount = hsTotalAmount.add(psnCashPayAmount);
            exportAdmissionVo.setMD09(psnCashPayTotalAmount);

            // 设置西药费(10,15,62,57)
            exportAdmissionVo.setMD11(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("10", "15", "62", "57"))));
            // 设置中成药费(11)
            exportAdmissionVo.setMD12(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("11"))));
            // 设置中草药费(56)
            exportAdmissionVo.setMD13(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("56"))));
            // 设置血费(58)
            exportAdmissionVo.setMD14(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("58"))));
            // 设置白蛋白类制品(60)
            exportAdmissionVo.setMD15(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("60"))));
            // 其他球蛋白制品(MD16=0)
            exportAdmissionVo.setMD16(BigDecimal.ZERO);
            // 设置检查费(51)
            exportAdmissionVo.setMD17(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("51"))));
            // 设置化验费(50)
            exportAdmissionVo.setMD18(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("50"))));
            // 临床诊断项目费(MD19=0)
            exportAdmissionVo.setMD19(BigDecimal.ZERO);
            // 非临床诊断项目费(MD19x01=0)
            exportAdmissionVo.setMD19x01(BigDecimal.ZERO);
            // 非手术治疗项目(53)
            exportAdmissionVo.setMD20(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("53"))));
            // 临床物理治疗费(55)
            exportAdmissionVo.setMD20x01(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("55"))));
            // 手术治疗费(54)
            exportAdmissionVo.setMD20x02(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("54"))));
            // 西药销售价(MD21=0)
            exportAdmissionVo.setMD21(BigDecimal.ZERO);
            // 中成药销售价(MD22=0)
            exportAdmissionVo.setMD22(BigDecimal.ZERO);
            // 卫材费(20,21)
            exportAdmissionVo.setMD23(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("20", "21"))));
            // 高值耗材(MD23x01=0)
            exportAdmissionVo.setMD23x01(BigDecimal.ZERO);
            // 诊疗费（40,41）
            exportAdmissionVo.setMD24(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("40", "41"))));
            // 床位费(30,31,32)
            exportAdmissionVo.setMD25(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("30", "31", "32"))));
            // 接种费(61)
            exportAdmissionVo.setMD26(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("61"))));
            // 救护车费(MD27=0)
            exportAdmissionVo.setMD27(BigDecimal.ZERO);
            // 其他费(MD28=0)
            exportAdmissionVo.setMD28(BigDecimal.ZERO);
            // 代煎加工费(MD29=0)
            exportAdmissionVo.setMD29(BigDecimal.ZERO);
            // 草药特殊制作费(MD30=0)
            exportAdmissionVo.setMD30(BigDecimal.ZERO);
            // 材料费(63)
            exportAdmissionVo.setMD31(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("63"))));
            // 增营养(59)
            exportAdmissionVo.setMD32(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("59"))));
            // 中草药饮片(MD33=0)
            exportAdmissionVo.setMD33(BigDecimal.ZERO);
            // 挂号费(70)
            exportAdmissionVo.setMD34(getTotalAmountByOrderType(exportAdmissionVos, new HashSet<>(Arrays.asList("70"))));

            // The MD columns set above sum row amounts by order-type code through
            // getTotalAmountByOrderType. Columns with no code group are set to zero explicitly, so
            // they hold zero rather than null.
            realExportList.add(exportAdmissionVo);
        }
        // The sheet name and the file title are the same text; the blank ExportAdmissionVo and the
        // null last argument are passed as they are.
        EasyExcelUtil.exportExcelSheet(response, "门（急）诊诊疗信息数据采集", "门（急）诊诊疗信息数据采集", new ExportAdmissionVo(), realExportList, null);
    }

    // 根据订单类型来累计相关的费用
    private BigDecimal getTotalAmountByOrderType(List<ExportAdmissionVo> exportAdmissionVos, Set<String> orderTypes) {
        // Sums the total amounts of rows whose order type is in the given set, skipping null
        // amounts; a null order type never matches, and no match gives BigDecimal.ZERO. Example: a
        // row typed "50" for 20 and one typed "51" for 35 give 20 for {"50"} and 55 for
        // {"50","51"}.
        BigDecimal totalAmount = exportAdmissionVos.stream()
                .filter(vo -> orderTypes.contains(vo.getOrderType()))
                .map(ExportAdmissionVo::getTotalAmount)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        return totalAmount;
    }


    /**
     * 定时归档病历
     */
    @Transactional(rollbackFor = BusinessException.class)
    @Scheduled(cron = "0 10 5 * * ?")
    public void timingArchivedRecord() {
        // 获取前一天的时间(yyyy-MM-dd)
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The Spring cron fields (second 0, minute 10, hour 5, every day) run this at 05:10:00
        // daily. The previous day's date string is passed as both bounds of selectArchivedList.
        String yesterdayStr = yesterday.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        List<String> outpatientNos = admissionMapper.selectArchivedList(yesterdayStr, yesterdayStr);
        // 没有需要归档的记录时不执行更新
        if (outpatientNos.isEmpty()) {
            // Returning early avoids an update whose IN list would be empty.
            return;
        }
        // Marks every selected admission ARCHIVED in one statement, stamping the fixed update id
        // and the job's name as updater; rollback is declared only for BusinessException.
        admissionMapper.update(null, Wrappers.<AdmissionEntity>lambdaUpdate()
                .set(BaseEntity::getUpdateId, 998866)
                .set(BaseEntity::getUpdateName, "定时归档病历")
                .set(BaseEntity::getUpdateTime, new Date())
                .set(AdmissionEntity::getStatus, AdmissionStatusEnum.ARCHIVED.getValue())
                .in(AdmissionEntity::getOutpatientNo, outpatientNos));
    }

    /**
     * 导出患者历史诊断
     *
     * @param response
     * @param dto
     */
    @Override
    public void exportPatientHistoryDiag(HttpServletResponse response, OutVisitAllRecordDto dto) {
        // Mapper rows are written straight to the sheet without further processing.
        List<ExportPatientHistoryDiag> exportList = admissionMapper.selectPatientHistoryDiag(dto);
        EasyExcelUtil.exportExcelSheet(response, "患者历史诊断", "患者历史诊断", new ExportPatientHistoryDiag(), exportList, null);
    }

    /**
     * 导出收入明细（按医生或科室）
     *
     * @param response
     * @param dto
     */
    @Override
    public synchronized void exportRevenue(HttpServletResponse response, QueryRevenueDto dto) {
        // synchronized because the header text is written into the ExcelProperty annotations of
        // ExportRevenueVo, which every call shares. Without the lock, two concurrent exports could
        // overwrite each other's headers while writing. The lock is this service instance.
        List<ExportRevenueVo> exportList = new ArrayList<>();
        String sheetName = "";
        String columnName = "";
        // queryType "1" groups by doctor and "2" by department. Any other value leaves the list
        // empty and both labels blank, so the sheet holds only the total row.
        if ("1".equals(dto.getQueryType())) {
            exportList = admissionMapper.exportRevenueListByDoctor(dto);
            sheetName = "医生收入明细";
            columnName = "医生姓名";
        } else if ("2".equals(dto.getQueryType())) {
            exportList = admissionMapper.exportRevenueListByDept(dto);
            sheetName = "科室收入明细";
            columnName = "科室名称";
        }

        // 通过遍历，得到总计
        int allVisitCount = 0; // 接诊人数
        BigDecimal allTotalOutVisitAmount = BigDecimal.ZERO; // 门诊费用
        BigDecimal allDrugAmount = BigDecimal.ZERO;  // 门诊药费
        BigDecimal allTreatmentAmount = BigDecimal.ZERO;  // 检查费用
        BigDecimal allTotalAmount = BigDecimal.ZERO;  // 费用总计
        // Keeps running totals over all rows. Each amount getter must return a value, because
        // BigDecimal.add rejects null. Example: rows with visit counts 4 and 6 and totals 100 and
        // 50 give a total row of 10 visits and 150.
        for (ExportRevenueVo vo : exportList) {
            allVisitCount += vo.getVisitCount();
            allTotalOutVisitAmount = allTotalOutVisitAmount.add(vo.getOutpatVisitTotalAmount());
            allDrugAmount = allDrugAmount.add(vo.getDrugTotalAmount());
            allTreatmentAmount = allTreatmentAmount.add(vo.getTreatmentTotalAmount());
            allTotalAmount = allTotalAmount.add(vo.getTotalAmount());
        }
        // The total row is labelled 总计 in the name column and added last, so it appears at the
        // bottom of the sheet.
        ExportRevenueVo exportVo = new ExportRevenueVo();
        exportVo.setName("总计");
        exportVo.setVisitCount(allVisitCount);
        exportVo.setOutpatVisitTotalAmount(allTotalOutVisitAmount);
        exportVo.setDrugTotalAmount(allDrugAmount);
        exportVo.setTreatmentTotalAmount(allTreatmentAmount);
        exportVo.setTotalAmount(allTotalAmount);

        exportList.add(exportVo);

        // try-with-resources closes the response stream once the workbook is written; the headers
        // are set inside the block but before any bytes are written.
        try (OutputStream out = response.getOutputStream()) {
            // 设置响应头信息
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");

            // 设置时间格式
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分ss秒");
            // The timestamp is taken in fixed UTC+8, independent of the server's zone, and
            // formatted into the file name.
            String format = LocalDateTime.now(ZoneOffset.ofHours(8)).format(dateTimeFormatter);
            // URLEncoder encodes spaces as "+", which a filename* parameter would keep literally,
            // so they become %20. The utf-8'' prefix of filename* lets the non-ASCII name reach
            // the browser.
            String fileName = URLEncoder.encode("收入报表" + format, "UTF-8");
            fileName = fileName.replaceAll("\\+", "%20");
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");

            // 创建ExcelWriter对象
            try (ExcelWriter excelWriter = EasyExcelFactory.write(out).build()) {
                // Example: start "A" and end "B" with the doctor query give "A 至 B 医生收入明细" as the
                // shared top header.
                String newHeader = dto.getStartDate() + " 至 " + dto.getEndDate() + " " + sheetName;
                // Sets row one of all six columns to the same text, so one heading stands over
                // every column.
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "name", newHeader, true);
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "visitCount", newHeader, true);
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "outpatVisitTotalAmount", newHeader, true);
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "drugTotalAmount", newHeader, true);
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "treatmentTotalAmount", newHeader, true);
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "totalAmount", newHeader, true);
                // Row two of the name column becomes 医生姓名 or 科室名称, following the query type; an
                // unknown type leaves it blank.
                updateExcelPropertyAnnotation(ExportRevenueVo.class, "name", columnName, false);
                // The head class is read after the annotation changes, so the rewritten text is
                // what reaches the sheet.
                WriteSheet writeSheet = EasyExcelFactory.writerSheet(0, sheetName).head(ExportRevenueVo.class).build();
                excelWriter.write(exportList, writeSheet);
            }

            // 刷新响应流
            out.flush();
        } catch (Exception e) {
            // Any failure, including reflection errors from the header rewrite, is printed and
            // rethrown as a RuntimeException with the export message.
            e.printStackTrace();
            throw new RuntimeException("导出收入报表失败", e);
        }
    }

    // 修改对应列上的注解值
    private void updateExcelPropertyAnnotation(Class<?> clazz, String fieldName, String newHeader, boolean updateType) throws Exception {
        // Rewrites header text in place through reflection. The annotation instance is a JDK proxy
        // whose invocation handler keeps its values in a memberValues map, and the value array
        // found there is edited directly. The change persists for later reads of that annotation,
        // so each export sets every header it needs. The named field must exist and carry
        // ExcelProperty.
        Field field = clazz.getDeclaredField(fieldName);
        // 获取注解
        ExcelProperty excelProperty = field.getAnnotation(ExcelProperty.class);

        // 获取代理
        InvocationHandler handler = Proxy.getInvocationHandler(excelProperty);

        // 获取原始注解值
        Field memberValuesField = handler.getClass().getDeclaredField("memberValues");
        // The handler's field is private; the runtime must allow reflective access into the JDK's
        // annotation classes for setAccessible to succeed.
        memberValuesField.setAccessible(true);
        Map<String, Object> memberValues = (Map<String, Object>) memberValuesField.get(handler);

        // 修改注解值
        String[] originalValue = (String[]) memberValues.get("value");
        // updateType为true修改第一行表头，为false修改第二行表头
        if (updateType) {
            // Index 0 is the first header row. When updateType is false, the array must hold at
            // least two entries, or index 1 is out of range.
            originalValue[0] = newHeader;
        } else {
            originalValue[1] = newHeader;
        }

        // The map already holds this same array, so the put changes nothing further.
        memberValues.put("value", originalValue);
    }

    /**
     * Totals revenue from January 1 to December 31 of the current year, as yyyy-MM-dd strings in
     * the server's default zone.
     */
    @Override
    public BigDecimal getYearTotalRevenue(Integer tenantId) {
        // 获取当前年份的第一天
        LocalDate startDate = LocalDate.now().withDayOfYear(1);
        // 获取当前年份的最后一天
        LocalDate endDate = LocalDate.now().withDayOfYear(LocalDate.now().lengthOfYear());
        // lengthOfYear returns 365 or 366, so withDayOfYear gives December 31 in both common and
        // leap years.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String startDateStr = startDate.format(dateTimeFormatter);
        String endDateStr = endDate.format(dateTimeFormatter);

        QueryRevenueDto dto = new QueryRevenueDto();
        dto.setStartDate(startDateStr);
        dto.setEndDate(endDateStr);
        dto.setTenantId(tenantId);
        // Only the dates and the tenant are set on the dto; the query type and other filters stay
        // at their defaults.
        BigDecimal totalAmount = admissionMapper.getYearTotalRevenue(dto);
        return totalAmount;
    }

    /**
     * 查询收入报表数据
     *
     * @param dto
     * @return
     */
    @Override
    public List<QueryRevenueVo> selectRevenueList(QueryRevenueDto dto) {
        // Any query type other than "1" (by doctor) or "2" (by department) gives an empty list.
        List<QueryRevenueVo> list = new ArrayList<>();
        if ("1".equals(dto.getQueryType())) {
            list = admissionMapper.selectRevenueListGroupByDoctor(dto);
        } else if ("2".equals(dto.getQueryType())) {
            list = admissionMapper.selectRevenueListGroupByDept(dto);
        }
        return list;
    }


    /**
     * 查询待就诊列表
     *
     * @param dto
     * @return
     */
    @Override
    public List<QueryReadyVisitVo> selectReadyVisitList(QueryReadyVisitDto dto) {
        // Passes the mapper's result through without further processing.
        return admissionMapper.selectReadyVisitList(dto);
    }


    /**
     * 导出门诊工作量
     *
     * @param response
     * @param dto
     */
    @Override
    public void exportOutpatientWorkload(HttpServletResponse response, OutpatientWorkloadDto dto) {
        List<OutpatientWorkloadVo> list = admissionMapper.selectOutpatientWorkload(dto);

        // Copies the workload rows into the export class, so the sheet is built from that class.
        List<ExportOutpatientWorkloadVo> exportList = BeanUtil.copyList(list, ExportOutpatientWorkloadVo.class);

        EasyExcelUtil.exportExcelSheet(response, "门诊医生工作量", "门诊医生工作量", new ExportOutpatientWorkloadVo(), exportList, null);
    }


    /**
     * 查询门诊工作量
     *
     * @param dto
     * @return
     */
    @Override
    public List<OutpatientWorkloadVo> selectOutpatientWorkload(OutpatientWorkloadDto dto) {
        // Runs the same mapper query the export uses and returns it unchanged.
        return admissionMapper.selectOutpatientWorkload(dto);
    }

    /**
     * 查询门诊全部记录
     *
     * @param dto
     * @return
     */
    @Override
    public Page<OutVisitAllRecordVo> selectAllList(OutVisitAllRecordDto dto) {
        // The page object carries current and size into the mapper query; at the end its records
        // are replaced with the processed list.
        Page<OutVisitAllRecordVo> page = new Page<>(dto.getCurrent(), dto.getSize());
        List<OutVisitAllRecordVo> list = admissionMapper.selectAllList(page, dto);

        // Enrichment runs only for a non-empty page. Prescriptions and treatment items are loaded
        // in batches for rows whose data source is HIS系统; other rows only get the opinion newline
        // handling below.
        if (!list.isEmpty()) {
            // 1.查询门诊电子处方详情
            List<String> hisOutpatientNos = list.stream()
                    .filter(vo -> "HIS系统".equals(vo.getDataSource()))
                    .map(OutVisitAllRecordVo::getOutpatientNo)
                    .collect(Collectors.toList());
            LambdaQueryWrapper<OutPrescription> prescQuery = Wrappers.lambdaQuery();
            prescQuery.eq(OutPrescription::getPrescriptionStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue());
            // With a false condition MyBatis-Plus omits the in clause and the paired eq on "-1"
            // applies, so an empty id list still filters instead of loading every normal
            // prescription.
            prescQuery.in(!hisOutpatientNos.isEmpty(), OutPrescription::getOutpatientNo, hisOutpatientNos);
            prescQuery.eq(hisOutpatientNos.isEmpty(), OutPrescription::getOutpatientNo, "-1");
            List<OutPrescription> prescList = outPrescriptionMapper.selectList(prescQuery);

            // Prescription numbers are made distinct and non-null, because they feed an IN clause
            // and serve as map keys.
            List<String> prescNos = prescList.stream()
                    .map(OutPrescription::getPrescriptionNo)
                    .distinct()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            LambdaQueryWrapper<OutPrescriptionDrug> prescDrugQuery = Wrappers.lambdaQuery();
            prescDrugQuery.eq(OutPrescriptionDrug::getStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue());
            // Drug rows are limited to the request's tenant and normal status; the same "-1"
            // pairing guards an empty number list.
            prescDrugQuery.eq(OutPrescriptionDrug::getTenantId, dto.getTenantId());
            prescDrugQuery.in(!prescNos.isEmpty(), OutPrescriptionDrug::getPrescriptionNo, prescNos);
            prescDrugQuery.eq(prescNos.isEmpty(), OutPrescriptionDrug::getPrescriptionNo, "-1");
            List<OutPrescriptionDrug> prescDrugList = outPrescriptionDrugMapper.selectList(prescDrugQuery);
            Map<String, List<OutPrescriptionDrug>> prescDrugMap = prescDrugList.stream()
                    .collect(Collectors.groupingBy(OutPrescriptionDrug::getPrescriptionNo));
            // Each prescription gets its drug list, empty when none match, so the formatting loop
            // can iterate without null checks.
            for (OutPrescription presc : prescList) {
                List<OutPrescriptionDrug> prescDrugs = Optional.ofNullable(prescDrugMap.get(presc.getPrescriptionNo())).orElse(new ArrayList<>());
                presc.setOutPrescriptionDrugList(prescDrugs);
            }
            // Prescriptions are grouped per outpatient number for lookup by row.
            Map<String, List<OutPrescription>> prescMap = prescList.stream().collect(Collectors.groupingBy(OutPrescription::getOutpatientNo));

            // 2.查询门诊检查、检验和治疗
            LambdaQueryWrapper<OutTreatmentItems> outTreatmentItemQuery = Wrappers.lambdaQuery();
            outTreatmentItemQuery.eq(OutTreatmentItems::getStatus, PrescriptionStatusEnum.STATUS_NORMAL.getValue());
            // Treatment items use the same HIS-only outpatient numbers and the same empty-list
            // guard.
            outTreatmentItemQuery.in(!hisOutpatientNos.isEmpty(), OutTreatmentItems::getOutpatientNo, hisOutpatientNos);
            outTreatmentItemQuery.eq(hisOutpatientNos.isEmpty(), OutTreatmentItems::getOutpatientNo, "-1");
            List<OutTreatmentItems> outTreatmentItemsList = outTreatmentItemsMapper.selectList(outTreatmentItemQuery);
            Map<String, List<OutTreatmentItems>> outTreatmentItemMap = outTreatmentItemsList.stream()
                    .collect(Collectors.groupingBy(OutTreatmentItems::getOutpatientNo));

            // Rebuilds each row's handling opinion in this order: the existing opinion plus a
            // newline, then "Rp:" and the drug text, then "诊疗项目：" and the item names. A row with
            // no opinion, drugs or items ends with an empty string.
            for (OutVisitAllRecordVo vo : list) {
                String handleOpinion = vo.getHandleOpinion();
                StringBuilder prescDrugNameBuilder = new StringBuilder();
                StringBuilder treatmentItemBuilder = new StringBuilder();
                // Each item name is followed by three tabs, including the last one.
                outTreatmentItemMap.getOrDefault(vo.getOutpatientNo(), new ArrayList<>())
                        .forEach(outTreatmentItem -> treatmentItemBuilder.append(outTreatmentItem.getName()).append("\t\t\t"));
                prescMap.getOrDefault(vo.getOutpatientNo(), new ArrayList<>()).forEach(presc -> {
                    // Prescription type 1 lists each drug on its own line with specification,
                    // single dose, frequency, usage, quantity and days. stripTrailingZeros with
                    // toPlainString prints 0.500 as 0.5 and 10.00 as 10.
                    if (presc.getPrescriptionType() == 1) { // 西药处方
                        presc.getOutPrescriptionDrugList().forEach(prescDrug -> prescDrugNameBuilder
                                .append(prescDrug.getDrugName()).append(" ").append("（").append(prescDrug.getSpecification()).append("） ")
                                .append("每次").append(prescDrug.getSingleDose().stripTrailingZeros().toPlainString()).append(prescDrug.getDoseUnit()).append(" ")
                                .append(prescDrug.getFrequency()).append(" ")
                                .append(prescDrug.getDrugUsage()).append(" ")
                                .append(prescDrug.getQuantity().stripTrailingZeros().toPlainString()).append(prescDrug.getQuantityUnit()).append(" ")
                                .append(prescDrug.getMedicationDays()).append("天").append("\n")
                        );
                    } else if (presc.getPrescriptionType() == 11) {
                        // Type 11 writes all its drugs on one line with special usage and dose,
                        // then one summary line for the whole prescription: total doses, doses per
                        // day, usage per dose, times per day and medication time. Other
                        // prescription types add nothing.
                        presc.getOutPrescriptionDrugList().forEach(prescDrug -> prescDrugNameBuilder
                                .append(prescDrug.getDrugName()).append("（").append(prescDrug.getSpecialUsageName()).append("） ")
                                .append(prescDrug.getSingleDose().stripTrailingZeros().toPlainString()).append(prescDrug.getDoseUnit()).append(" ")
                        );
                        prescDrugNameBuilder
                                .append("\n")
                                .append("共").append(presc.getDosage()).append("剂 ")
                                .append("每日").append(presc.getDailyDosage()).append("剂 ")
                                .append("每剂" + presc.getSingleDoseUsage()).append(" ")
                                .append("每日").append(presc.getDailyFrequency()).append("次 ")
                                .append(presc.getMedicationTime()).append("\n");
                    }
                });

                // A present opinion gets a newline so the prescription text starts on its own
                // line; a null or empty opinion becomes an empty string.
                if (StrUtil.isNotEmpty(handleOpinion)) {
                    handleOpinion = handleOpinion + "\n";
                } else {
                    handleOpinion = "";
                }
                // The "Rp:" heading is added only when at least one drug was formatted.
                String prescDrugName = prescDrugNameBuilder.toString();
                if (StrUtil.isNotEmpty(prescDrugName)) {
                    prescDrugName = "Rp:" + "\n" + prescDrugName;
                    handleOpinion = handleOpinion + prescDrugName;
                }
                // The "诊疗项目：" heading likewise appears only when at least one item name was
                // appended.
                String treatmentItenName = treatmentItemBuilder.toString();
                if (StrUtil.isNotEmpty(treatmentItenName)) {
                    treatmentItenName = "诊疗项目：" + "\n" + treatmentItenName;
                    handleOpinion = handleOpinion + treatmentItenName;
                }
                vo.setHandleOpinion(handleOpinion);
            }
        }
        // For every row on the page, HIS or not, name, phone and card number are replaced by
        // HyposensitizationUtil's output before returning.
        for (OutVisitAllRecordVo record : list) {
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String phone = HyposensitizationUtil.hyposensitizationForPhone(record.getPhone());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(record.getCardNo());
            record.setPatientName(patientName);
            record.setPhone(phone);
            record.setCardNo(cardNo);
        }
        page.setRecords(list);
        return page;
    }


    /**
     * 导出门诊医生接诊次数统计
     *
     * @param response
     * @param dto
     */
    @Override
    public void exportOutVisitCount(HttpServletResponse response, OutVisitRecordDto dto) {
        // Writes the mapper's visit counts directly to the sheet.
        List<ExportVisitCount> list = admissionMapper.selectVisitCount(dto);

        EasyExcelUtil.exportExcelSheet(response, "门诊医生接诊次数统计", "门诊医生接诊次数统计", new ExportVisitCount(), list, null);
    }


    /**
     * 导出新患者识别信息
     *
     * @param response
     * @param dto
     */
    @Override
    public void exportNewPatientInfo(HttpServletResponse response, OutVisitRecordDto dto) {
        // MyBatis-Plus reads a size of -1 as no row limit, so the export takes every matching
        // visit rather than one page.
        dto.setCurrent(1);
        dto.setSize(-1);
        Page<OutVisitRecordVo> page = new Page<>(dto.getCurrent(), dto.getSize());
        List<OutVisitRecordVo> list = admissionMapper.selectOutVisitRecordList(page, dto);
        List<String> outpatientNos = list.stream().map(OutVisitRecordVo::getOutpatientNo).collect(Collectors.toList());

        List<ExportNewPatient> exportNewPatientList = new ArrayList<>();
        // With no visits, the sheet is written with headers only.
        if (!outpatientNos.isEmpty()) {
            // Drug rows for all visits come from one query and are grouped by outpatient number.
            List<OutPrescriptionDrug> outPrescriptionDrugList = outPrescriptionDrugMapper.selectListByOutpatientNos(outpatientNos);
            Map<String, List<OutPrescriptionDrug>> outPrescriptionDrugMap = outPrescriptionDrugList.stream()
                    .collect(Collectors.groupingBy(OutPrescriptionDrug::getOutpatientNo));
            for (OutVisitRecordVo vo : list) {
                List<OutPrescriptionDrug> outPrescriptionDrugs = Optional.ofNullable(outPrescriptionDrugMap.get(vo.getOutpatientNo()))
                        .orElse(new ArrayList<>());
                // A visit without drugs still yields one row with empty drug columns; otherwise
                // each drug becomes its own row, repeating the visit fields. Example: a visit with
                // three drugs produces three rows.
                if (outPrescriptionDrugs.isEmpty()) {
                    ExportNewPatient exportNewPatient = new ExportNewPatient();
                    exportNewPatient.setVisitTime(vo.getVisitTime());
                    exportNewPatient.setPatientId(vo.getPatientId());
                    exportNewPatient.setPatientName(vo.getPatientName());
                    exportNewPatient.setCardNo(vo.getCardNo());
                    exportNewPatient.setDoctorName(vo.getDoctorName());
                    exportNewPatient.setFirstVisitFlagLabel(vo.getFirstVisitFlagLabel());
                    exportNewPatient.setDiagNosis(vo.getDiagNosis());
                    exportNewPatientList.add(exportNewPatient);
                } else {
                    for (OutPrescriptionDrug prescDrug : outPrescriptionDrugs) {
                        ExportNewPatient exportNewPatient = new ExportNewPatient();
                        exportNewPatient.setVisitTime(vo.getVisitTime());
                        exportNewPatient.setPatientId(vo.getPatientId());
                        exportNewPatient.setPatientName(vo.getPatientName());
                        exportNewPatient.setCardNo(vo.getCardNo());
                        exportNewPatient.setDoctorName(vo.getDoctorName());
                        exportNewPatient.setFirstVisitFlagLabel(vo.getFirstVisitFlagLabel());
                        exportNewPatient.setDiagNosis(vo.getDiagNosis());
                        exportNewPatient.setDrugName(prescDrug.getDrugName());
                        exportNewPatient.setDrugSpec(prescDrug.getSpecification());
                        exportNewPatient.setDrugNum(prescDrug.getQuantity());
                        exportNewPatientList.add(exportNewPatient);
                    }
                }
            }
        }

        EasyExcelUtil.exportExcelSheet(response, "新患者识别", "新患者识别", new ExportNewPatient(), exportNewPatientList, null);
    }


    /**
     * 门诊就诊纪实
     *
     * @return
     */
    @Override
    public Page<OutVisitRecordVo> selectOutVisitRecordList(OutVisitRecordDto dto) {
        // Runs the same query as the new-patient export, but paged by the request's current and
        // size.
        Page<OutVisitRecordVo> page = new Page<>(dto.getCurrent(), dto.getSize());
        List<OutVisitRecordVo> outVisitRecordVos = admissionMapper.selectOutVisitRecordList(page, dto);
        // Patient name, card number and narrator name are replaced with HyposensitizationUtil's
        // output before returning.
        for (OutVisitRecordVo record : outVisitRecordVos) {
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            String cardNo = HyposensitizationUtil.hyposensitizationForCardNo(record.getCardNo());
            String narratorName = HyposensitizationUtil.hyposensitizationForName(record.getNarratorName());
            record.setPatientName(patientName);
            record.setCardNo(cardNo);
            record.setNarratorName(narratorName);
        }
        page.setRecords(outVisitRecordVos);
        return page;
    }

    /**
     * 挂号
     *
     * @param quickTreatementDto
     * @return
     */
    @Override
    @Transactional(rollbackFor = BusinessException.class)
    public ResponseData registration(QuickTreatementDto quickTreatementDto) {
        // 获取医生信息
        SysDoctorDto sysDoctorDto = new SysDoctorDto();
        // Registration needs a successful doctor lookup and then a successful department lookup;
        // either failure returns an error response before any patient or admission table is
        // touched.
        sysDoctorDto.setId(quickTreatementDto.getDoctorId());
        ResponseData<SysDoctorIdVo> sysDoctorIdVoResponseData = sysServiceFeign.doctorById(sysDoctorDto);
        if (!Objects.isNull(sysDoctorIdVoResponseData) && sysDoctorIdVoResponseData.isSuccess()) {
            SysDoctorIdVo sysDoctorIdVo = sysDoctorIdVoResponseData.getData();
            // 获取科室信息
            SysDeptDto sysDeptDto = new SysDeptDto();
            sysDeptDto.setId(quickTreatementDto.getDeptId());
            // The department call returns an untyped ResponseData, so its data is read below
            // through a JSON round trip.
            ResponseData sysDepartmentVoResponseData = sysServiceFeign.deptInfoById(sysDeptDto);
            if (!Objects.isNull(sysDepartmentVoResponseData) && sysDepartmentVoResponseData.isSuccess()) {
                // Serialising and parsing converts whatever object came back into SysDepartmentVo;
                // null data gives null here.
                SysDepartmentVo sysDeptVo = JSON.parseObject(JSON.toJSONString(sysDepartmentVoResponseData.getData()), SysDepartmentVo.class);
                if (Objects.isNull(sysDeptVo)) {
                    return ResponseData.error("查询部门信息为空{}", JSONObject.toJSONString(sysDoctorIdVoResponseData));
                }
                // Names from the system service replace the names sent by the caller; the
                // ternaries fall back to the request value only when the looked-up object is null.
                quickTreatementDto.setDeptName(Objects.nonNull(sysDeptVo) ? sysDeptVo.getDepartmentName() : quickTreatementDto.getDeptName());
                quickTreatementDto.setDoctorName(Objects.nonNull(sysDoctorIdVo) ? sysDoctorIdVo.getUserName() : quickTreatementDto.getDoctorName());
                // 检查是否存在患者
                PatientEntity patientEntity = checkPatient(quickTreatementDto);
                // 判断是否存在预约单
                if (!Objects.isNull(quickTreatementDto.getReservationId())) {
                    // By this point checkPatient has verified and upserted the patient. The
                    // reservation update is a partial update by id that sets only the status to
                    // REGISTRATED, inside the same transaction as the insert below.
                    ReservationEntity reservation = new ReservationEntity();
                    reservation.setId(quickTreatementDto.getReservationId());
                    reservation.setStatus(ReservationStatusEnum.REGISTRATED.getValue());
                    reservationMapper.updateById(reservation);
                }

                AdmissionEntity admission = buildAdmissionEntity(quickTreatementDto, patientEntity);
                // Registration starts in TO_BE_RECEIVED; quickTreatement starts at TREATNENTED
                // instead.
                admission.setStatus(AdmissionStatusEnum.TO_BE_RECEIVED.getValue()); //待就诊
                // The outpatient type supplies the display name, and its registration fee decides
                // whether an order is created.
                OutpatientTypeEntity outpatientTypeEntity = outpatientTypeMapper.queryOutpatientTypeByType(admission.getOutpatientType(), admission.getTenantId());
                admission.setOutpatientTypeName(outpatientTypeEntity.getOutpatientTypeName());
                admission.setVisitDeptPosition(sysDoctorIdVo.getVisitDeptPosition());
                String deviceNo = quickTreatementDto.getDeviceNo();
                if (StringUtil.isNotBlank(deviceNo)) {
                    // A device number replaces the request remark that buildAdmissionEntity copied
                    // with "deviceNo=" plus the number.
                    admission.setRemark("deviceNo=" + deviceNo);

                    // 查询发药机库存并导入药品
                    JSONObject resultJson = null;
                    // Device-stock import: posts the device number as JSON. Any IO, execution or
                    // interruption error is printed and leaves resultJson null, so the import is
                    // skipped and registration continues.
                    String baseUrl = deviceBaseUrl;
                    String url = "/his/device/getdrugbycode";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("deviceNo", deviceNo);
                    try {
                        String reqJson = JSONObject.toJSONString(map);
                        log.info("请求发药机库存入参========>{}", reqJson);
                        String post = HttpUtils.post(baseUrl + url, reqJson);
                        log.info("请求发药机库存反参========>{}", post);
                        resultJson = JSON.parseObject(post);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // An import happens only when the response's status field is the string "200".
                    String status = resultJson == null ? null : resultJson.getString("status");
                    if ("200".equals(status)) {
                        List<SysDrugEntity> insertDrugList = new ArrayList<>();
                        JSONArray data = resultJson.getJSONArray("data");
                        // Each returned drug becomes a SysDrugEntity with fixed type, warehouse,
                        // status and tenant 1, and a retail price of one. Its productIdHis is used
                        // as both device id and third-party code, and a pinyin code is built from
                        // commonname.
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject drugJson = data.getJSONObject(i);
                            String specifications = drugJson.getString("specs");
                            SysDrugEntity drug = new SysDrugEntity();
                            // Each id is a fresh value from UUIDUtils.getRandom(5, true).
                            String guiID = UUIDUtils.getRandom(5, true);
                            drug.setId(guiID);
                            drug.setDrugsType("2");
                            drug.setDrugType("2");
                            drug.setDrugsName(drugJson.getString("commonname"));
                            drug.setSpecifications(specifications);
                            drug.setManufacturer(drugJson.getString("factory"));
                            drug.setDeviceDrugId(drugJson.getString("productIdHis"));
                            drug.setThirdCode(drugJson.getString("productIdHis"));
                            drug.setWarehouse("2025031715504724456");
                            drug.setStatus("0");
                            drug.setDelFlag("0");
                            drug.setRetailPrice(BigDecimal.ONE);
                            drug.setDrugsNamePinyinCode(PinyinUtil.getPinYin(drugJson.getString("commonname")));
                            drug.setTenantId(1);
                            // parseSpecifications fills dose and package units from the specs
                            // text; it fetches the pack-unit dictionary on every call, so each
                            // drug costs one remote call.
                            parseSpecifications(drug);
                            insertDrugList.add(drug);
                        }
                        // All parsed drugs go to the system service in a single import call.
                        sysServiceFeign.importDeviceDrug(insertDrugList);
                    }
                }

                // When the insert reports no rows, this branch is skipped, but the cache, message
                // and success steps after it still run.
                if (admissionMapper.insert(admission) > 0) {
                    //挂号费大于0时,生成挂号订单
                    if (outpatientTypeEntity.getRegFee().compareTo(BigDecimal.ZERO) == 1) {
                        // 新建挂号订单
                        SaveOrderDto saveOrderDto = new SaveOrderDto();
                        // compareTo returning 1 means the fee is strictly greater than zero. Only
                        // then is a registration order built from the inserted admission, whose id
                        // and outpatient number are set by now.
                        saveOrderDto.setOperatorId(quickTreatementDto.getOperatorId());
                        saveOrderDto.setOperatorName(quickTreatementDto.getOperatorName());
                        saveOrderDto.setTenantId(quickTreatementDto.getTenantId());
                        saveOrderDto.setAdmissionId(admission.getId());
                        saveOrderDto.setOutpatientNo(admission.getOutpatientNo());
                        saveOrderDto.setPatientId(admission.getPatientId());
                        saveOrderDto.setPatientName(admission.getPatientName());
                        saveOrderDto.setMedicalRecordNo(admission.getMedicalRecordNo());
                        saveOrderDto.setOrderAmount(outpatientTypeEntity.getRegFee());
                        saveOrderDto.setActualOtherPayment(BigDecimal.ZERO);
                        saveOrderDto.setRegTime(admission.getRegTime());
                        saveOrderDto.setPhone(admission.getPhone());
                        saveOrderDto.setPatientCardNo(admission.getPatientCardNo());
                        saveOrderDto.setSource(quickTreatementDto.getSource());

                        log.info("保存挂号订单入参{}", JSONObject.toJSONString(saveOrderDto));

                        // The order is saved as REGISTERED_ORDINARY_ORDERS. The print flag is then
                        // stored on the admission and in Redis under outpatientNo + "_isPrintReg",
                        // with 1800L as the third argument.
                        outOrderService.saveOrder(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS, saveOrderDto);
                        // 设置是否打印挂号单
                        admission.setIsPrintReg(quickTreatementDto.getIsPrintReg());
                        // 把数据存入到缓存中
                        redisUtil.set(admission.getOutpatientNo() + "_isPrintReg", quickTreatementDto.getIsPrintReg(), 1800L);

                        // Label fields are derived only for the message; unmapped codes leave
                        // their names unset. Any failure while building or sending the message is
                        // caught and printed, so it never undoes the registration.
                        try {
                            Integer status = admission.getStatus();
                            admission.setStatusName(AdmissionStatusEnum.getDesc(status));

                            String medicalType = admission.getMedicalType();
                            if (StringUtil.isNotBlank(medicalType)) {
                                switch (medicalType) {
                                    case "0":
                                        admission.setMedicalTypeName("否");
                                        break;
                                    case "1":
                                        admission.setMedicalTypeName("南昌医保");
                                        break;
                                }
                            }

                            String medicalOutpatientType = admission.getMedicalOutpatientType();
                            if (StringUtil.isNotBlank(medicalOutpatientType)) {
                                switch (medicalOutpatientType) {
                                    case "1":
                                        admission.setMedicalOutpatientTypeName("普通门诊");
                                        break;
                                    case "2":
                                        admission.setMedicalOutpatientTypeName("门诊慢特病");
                                        break;
                                }
                            }
                            String source = admission.getSource();
                            if (StringUtil.isNotBlank(source)) {
                                switch (source) {
                                    case "1":
                                        admission.setSourceName("线下");
                                        break;
                                    case "2":
                                        admission.setSourceName("线上");
                                        break;
                                }
                            }

                            // The message reuses the patient returned by checkPatient, so it
                            // carries the full patient fields plus this admission in
                            // admissionList.
                            List<PatientEntity> list = new ArrayList<>();
                            List<AdmissionEntity> admissionEntityList = new ArrayList<>();
                            admissionEntityList.add(admission);
                            patientEntity.setAdmissionList(admissionEntityList);
                            // Each send passes a fresh 15-length value from UUIDUtils as its last
                            // argument.
                            String uuid = UUIDUtils.getRandom(15, true);
                            list.add(patientEntity);
                            String msg = JSONObject.toJSONString(list);
                            System.out.println("开始发送门诊信息");
                            // The send is asynchronous: the method continues at once, and the
                            // callbacks only log success or failure.
                            rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                                @Override
                                public void onSuccess(SendResult sendResult) {
                                    logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                                }
                            }, 5000, 1, uuid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The response body is the admission, including the transient label fields
                        // and the print flag.
                        return ResponseData.success(admission);
                    }
                    // 设置是否打印挂号单
                    admission.setIsPrintReg(quickTreatementDto.getIsPrintReg());
                    // 把数据存入到缓存中
                    redisUtil.set(admission.getOutpatientNo() + "_isPrintReg", quickTreatementDto.getIsPrintReg(), 1800L);

                    // Zero-fee path: the same cache and message steps as above, without creating
                    // an order.
                    try {
                        Integer status = admission.getStatus();
                        admission.setStatusName(AdmissionStatusEnum.getDesc(status));

                        String medicalType = admission.getMedicalType();
                        if (StringUtil.isNotBlank(medicalType)) {
                            switch (medicalType) {
                                case "0":
                                    admission.setMedicalTypeName("否");
                                    break;
                                case "1":
                                    admission.setMedicalTypeName("南昌医保");
                                    break;
                            }
                        }

                        String medicalOutpatientType = admission.getMedicalOutpatientType();
                        if (StringUtil.isNotBlank(medicalOutpatientType)) {
                            switch (medicalOutpatientType) {
                                case "1":
                                    admission.setMedicalOutpatientTypeName("普通门诊");
                                    break;
                                case "2":
                                    admission.setMedicalOutpatientTypeName("门诊慢特病");
                                    break;
                            }
                        }
                        String source = admission.getSource();
                        if (StringUtil.isNotBlank(source)) {
                            switch (source) {
                                case "1":
                                    admission.setSourceName("线下");
                                    break;
                                case "2":
                                    admission.setSourceName("线上");
                                    break;
                            }
                        }

                        List<PatientEntity> list = new ArrayList<>();
                        List<AdmissionEntity> admissionEntityList = new ArrayList<>();
                        admissionEntityList.add(admission);
                        patientEntity.setAdmissionList(admissionEntityList);
                        String uuid = UUIDUtils.getRandom(15, true);
                        list.add(patientEntity);
                        String msg = JSONObject.toJSONString(list);
                        System.out.println("开始发送门诊信息");
                        rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                            @Override
                            public void onSuccess(SendResult sendResult) {
                                logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                            }
                        }, 5000, 1, uuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ResponseData.success(admission);
                }
                // 设置是否打印挂号单
                admission.setIsPrintReg(quickTreatementDto.getIsPrintReg());
                // 把数据存入到缓存中
                redisUtil.set(admission.getOutpatientNo() + "_isPrintReg", quickTreatementDto.getIsPrintReg(), 1800L);

                // Reached when the insert reported no rows; the same steps run and success is
                // still returned.
                try {
                    Integer status = admission.getStatus();
                    admission.setStatusName(AdmissionStatusEnum.getDesc(status));

                    String medicalType = admission.getMedicalType();
                    if (StringUtil.isNotBlank(medicalType)) {
                        switch (medicalType) {
                            case "0":
                                admission.setMedicalTypeName("否");
                                break;
                            case "1":
                                admission.setMedicalTypeName("南昌医保");
                                break;
                        }
                    }

                    String medicalOutpatientType = admission.getMedicalOutpatientType();
                    if (StringUtil.isNotBlank(medicalOutpatientType)) {
                        switch (medicalOutpatientType) {
                            case "1":
                                admission.setMedicalOutpatientTypeName("普通门诊");
                                break;
                            case "2":
                                admission.setMedicalOutpatientTypeName("门诊慢特病");
                                break;
                        }
                    }
                    String source = admission.getSource();
                    if (StringUtil.isNotBlank(source)) {
                        switch (source) {
                            case "1":
                                admission.setSourceName("线下");
                                break;
                            case "2":
                                admission.setSourceName("线上");
                                break;
                        }
                    }

                    List<PatientEntity> list = new ArrayList<>();
                    List<AdmissionEntity> admissionEntityList = new ArrayList<>();
                    admissionEntityList.add(admission);
                    patientEntity.setAdmissionList(admissionEntityList);
                    String uuid = UUIDUtils.getRandom(15, true);
                    list.add(patientEntity);
                    String msg = JSONObject.toJSONString(list);
                    System.out.println("开始发送门诊信息");
                    rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                        @Override
                        public void onSuccess(SendResult sendResult) {
                            logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                        }
                    }, 5000, 1, uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ResponseData.success(admission);
            } else {
                // A failed department lookup reports the doctor response in its message.
                return ResponseData.error("查询部门信息失败{}", JSONObject.toJSONString(sysDoctorIdVoResponseData));
            }
        } else {
            return ResponseData.error("查询医生信息失败{}", JSONObject.toJSONString(sysDoctorIdVoResponseData));
        }

    }

    @Override
    public void test(String deviceNo) {
        // Runs the same device-stock read and drug import as registration without creating an
        // admission; a blank device number does nothing.
        if (StringUtil.isNotBlank(deviceNo)) {
            JSONObject resultJson = null;
            String baseUrl = deviceBaseUrl;
            String url = "/his/device/getdrugbycode";
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceNo", deviceNo);
            try {
                String reqJson = JSONObject.toJSONString(map);
                log.info("请求发药机库存入参========>{}", reqJson);
                String post = HttpUtils.post(baseUrl + url, reqJson);
                log.info("请求发药机库存反参========>{}", post);
                resultJson = JSON.parseObject(post);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A failed call leaves resultJson null, so nothing is imported.
            String status = resultJson == null ? null : resultJson.getString("status");
            if ("200".equals(status)) {
                List<SysDrugEntity> insertDrugList = new ArrayList<>();
                JSONArray data = resultJson.getJSONArray("data");
                for (int i = 0; i < data.size(); i++) {
                    JSONObject drugJson = data.getJSONObject(i);
                    String specifications = drugJson.getString("specs");
                    SysDrugEntity drug = new SysDrugEntity();
                    String guiID = UUIDUtils.getRandom(5, true);
                    drug.setId(guiID);
                    drug.setDrugsType("2");
                    drug.setDrugType("2");
                    drug.setDrugsName(drugJson.getString("commonname"));
                    drug.setSpecifications(specifications);
                    drug.setManufacturer(drugJson.getString("factory"));
                    drug.setDeviceDrugId(drugJson.getString("productIdHis"));
                    drug.setThirdCode(drugJson.getString("productIdHis"));
                    drug.setWarehouse("2025031715504724456");
                    drug.setStatus("0");
                    drug.setDelFlag("0");
                    drug.setRetailPrice(BigDecimal.ONE);
                    drug.setDrugsNamePinyinCode(PinyinUtil.getPinYin(drugJson.getString("commonname")));
                    drug.setTenantId(1);
                    parseSpecifications(drug);
                    insertDrugList.add(drug);
                }
                sysServiceFeign.importDeviceDrug(insertDrugList);
            }
        }
    }

    // 解析药品规格，得到默认用量、剂量单位、包装单位和包装规格
    public void parseSpecifications(SysDrugEntity drug) {
        // Derives default usage, dose unit, small and large package units and package size from
        // free-text specs. Raw unit text is cut from fixed positions around separators, matched to
        // a pack-unit dictionary label, and stored as the dictionary value. Example "0.25g*24粒":
        // usage 0.25, dose unit g, small unit g, large unit 粒, pack size 24, when those labels
        // exist.
        SysDictValueDTO sysDictValueDTO = new SysDictValueDTO();
        sysDictValueDTO.setType("we_pack_units");
        sysDictValueDTO.setCurrent(1);
        sysDictValueDTO.setSize(9999);
        // Requests dictionary type we_pack_units, page 1 with size 9999, with "1" as the second
        // argument; the records build a label-to-value map. Collectors.toMap throws
        // IllegalStateException if two entries share a label.
        ResponseData<Page<SysDictValueVo>> dictRsp = sysServiceFeign.sysDictValueById(sysDictValueDTO, "1");
        List<SysDictValueVo> wePackUnits = dictRsp.getData().getRecords();
        Map<String, String> unitsMap = wePackUnits.stream().collect(Collectors.toMap(SysDictValueVo::getLabel, SysDictValueVo::getValue));
        Set<String> unitsLabelSet = unitsMap.keySet();
        List<String> unitsLabelList = new ArrayList<>();
        unitsLabelList.addAll(unitsLabelSet);
        // 按单位名称长度倒序，优先匹配较长的单位
        Collections.sort(unitsLabelList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.length() - o1.length();
            }
        });
        String specifications = drug.getSpecifications();
        String defaultUsage = "";
        String doseUnit = "";
        String packSmallUnitsLabel = "";
        String packLargeUnits = "";
        String s = "";
        // The first separator found, tested in the order ":" "*" "x" "×" "/" "[", splits the
        // specs; the dose unit starts as the last two characters of the first part. When no
        // separator matches, unitArr stays two nulls and doseUnit stays empty.
        try {
            String[] unitArr = new String[2];
            if (specifications.contains(":")) {
                unitArr = specifications.split(":");
                s = specifications.split(":")[0];
                doseUnit = s.substring(s.length() - 2, s.length());
            } else if (specifications.contains("*")) {
                unitArr = specifications.split("\\*");
                s = unitArr[0];
                doseUnit = s.substring(s.length() - 2, s.length());
            } else if (specifications.contains("x")) {
                unitArr = specifications.split("x");
                s = unitArr[0];
                doseUnit = s.substring(s.length() - 2, s.length());
            } else if (specifications.contains("×")) {
                unitArr = specifications.split("×");
                s = unitArr[0];
                doseUnit = s.substring(s.length() - 2, s.length());
            } else if (specifications.contains("/")) {
                unitArr = specifications.split("/");
                s = unitArr[0];
                doseUnit = s.substring(s.length() - 2, s.length());
            } else if (specifications.contains("[")) {
                unitArr = specifications.split("\\[");
                s = unitArr[0];
                doseUnit = s.substring(s.length() - 2, s.length());
            }

            // If the first of the two characters is a digit, "*", "/" or a space, only the second
            // is kept, so "5g" becomes "g" while "mg" stays. The usage is the first part with that
            // unit removed: "0.25g" gives "0.25".
            if (!StringUtils.isBlank(doseUnit)) {
                String substring = doseUnit.substring(0, 1);
                if (substring.matches("-?\\d+(\\.\\d+)?") || substring.contains("*") || substring.contains("/") || substring.contains(" ")) {
                    doseUnit = doseUnit.substring(1, 2);
                }
                defaultUsage = s.replace(doseUnit, "").trim();
            } else {
                // Without a separator, the unit is the specs with digits and dots removed and the
                // usage is the rest: "10ml" gives unit "ml" and usage "10".
                doseUnit = specifications.replaceAll("[0-9.]", "");
                s = doseUnit;
                defaultUsage = specifications.replace(doseUnit, "").trim();
            }
            // 规格示例：25粒(铁盒)*14盒 //3支/盒  //p2/3启瓶//5*1.8g[12]粒 //[2g*12丸]//(丸剂)
            if (specifications.contains("/")) {
                // Slash case, e.g. "3支/盒": the large unit is the last part, "盒". The small unit is
                // the last two characters of the part before it, "3支", reduced to "支". When that
                // part is a single character, the first part is used instead.
                String[] split = specifications.split("/");
                packLargeUnits = split[split.length - 1];
                if (split[split.length - 2].length() == 1) {
                    packSmallUnitsLabel = split[0].substring(split[0].length() - 2, split[0].length());
                } else {
                    packSmallUnitsLabel = split[split.length - 2].substring(split[split.length - 2].length() - 2, split[split.length - 2].length());
                }
                if (packSmallUnitsLabel.equals(")") || packSmallUnitsLabel.equals("）") || packSmallUnitsLabel.equals(" ")) {
                    packSmallUnitsLabel = split[split.length - 2].substring(split[split.length - 2].length() - 2, split[split.length - 2].length() - 1);
                }
                if (packSmallUnitsLabel.substring(0, 1).matches("-?\\d+(\\.\\d+)?") || packSmallUnitsLabel.substring(0, 1).contains("*") || packSmallUnitsLabel.substring(0, 1).contains("/") || packSmallUnitsLabel.substring(0, 1).contains(" ")) {
                    packSmallUnitsLabel = packSmallUnitsLabel.substring(1, 2);
                }
                // When the large unit contains a space, its first character is cut off.
                if (packLargeUnits.contains(" ")) {
                    packLargeUnits = packLargeUnits.substring(1, packLargeUnits.length());
                }
            } else if (specifications.contains("[")) {
                // Bracket case: both units start from the last two characters of the text before
                // "[" and are trimmed the same way, so "12粒[铝塑]" gives "粒" for both.
                packSmallUnitsLabel = unitArr[0].substring(unitArr[0].length() - 2, unitArr[0].length());
                packLargeUnits = unitArr[0].substring(unitArr[0].length() - 2, unitArr[0].length());
                if (packSmallUnitsLabel.substring(0, 1).matches("-?\\d+(\\.\\d+)?") || packSmallUnitsLabel.substring(0, 1).contains("*") || packSmallUnitsLabel.substring(0, 1).contains("/") || packSmallUnitsLabel.substring(0, 1).contains(" ")) {
                    packSmallUnitsLabel = packSmallUnitsLabel.substring(1, 2);
                }
                if (packLargeUnits.substring(0, 1).matches("-?\\d+(\\.\\d+)?") || packLargeUnits.contains("*") || packLargeUnits.contains("/") || packLargeUnits.contains(" ")) {
                    packLargeUnits = packLargeUnits.substring(1, 2);
                }
            } else {
                // Other separators: the small unit comes from the end of the first part, and the
                // large unit from the end of the second. When the second part is one character,
                // the third part is used, or the small unit if there is no third part. Specs with
                // no separator take both units as the text with digits removed.
                if (unitArr[0] != null) {
                    packSmallUnitsLabel = unitArr[0].substring(unitArr[0].length() - 2, unitArr[0].length());
                    if (unitArr[1].length() == 1) {
                        packLargeUnits = unitArr.length > 2 ? unitArr[2].substring(unitArr[2].length() - 2, unitArr[2].length()) : packSmallUnitsLabel;
                    } else {
                        packLargeUnits = unitArr[1].substring(unitArr[1].length() - 2, unitArr[1].length());
                    }
                    if (packSmallUnitsLabel.substring(0, 1).matches("-?\\d+(\\.\\d+)?") || packSmallUnitsLabel.substring(0, 1).contains("*") || packSmallUnitsLabel.substring(0, 1).contains("/") || packSmallUnitsLabel.substring(0, 1).contains(" ")) {
                        packSmallUnitsLabel = packSmallUnitsLabel.substring(1, 2);
                    }
                    if (packLargeUnits.substring(0, 1).matches("-?\\d+(\\.\\d+)?") || packLargeUnits.substring(0, 1).contains("*") || packLargeUnits.substring(0, 1).contains("/") || packLargeUnits.substring(0, 1).contains(" ")) {
                        packLargeUnits = packLargeUnits.substring(1, 2);
                    }
                } else {
                    packSmallUnitsLabel = specifications.replaceAll("[0-9]", "");
                    packLargeUnits = specifications.replaceAll("[0-9]", "");
                }
            }
        } catch (Exception e) {
            // The specs are printed before the exception is rethrown, so the failing text shows in
            // the output.
            System.out.println(specifications);
            throw e;
        }
        // A dose unit that is not a dictionary label is replaced by the first label found inside
        // the first part. Longer labels are tried first, so a two-character unit is picked before
        // a one-character label it contains. With no match the raw text stays.
        if (!unitsLabelList.contains(doseUnit)) {
            for (String label : unitsLabelList) {
                if (s.contains(label)) {
                    doseUnit = label;
                    break;
                }
            }
        }
        // For the small unit with a slash, the search runs over the whole first part instead of
        // the two-character cut.
        if (!unitsLabelList.contains(packSmallUnitsLabel)) {
            if (specifications.contains("/")) {
                packSmallUnitsLabel = specifications.split("/")[0];
            }
            for (String label : unitsLabelList) {
                if (packSmallUnitsLabel.contains(label)) {
                    packSmallUnitsLabel = label;
                    break;
                }
            }
        }
        // The large unit is snapped to a label the same way, keeping its raw text when nothing
        // matches.
        if (!unitsLabelList.contains(packLargeUnits)) {
            for (String label : unitsLabelList) {
                if (packLargeUnits.contains(label)) {
                    packLargeUnits = label;
                    break;
                }
            }
        }
        // The package size is taken from the digits of a four-character window starting at "*",
        // "x" or "×", or of the text before "/"; other specs give "1". Example: "0.25g*24粒" keeps
        // "*24粒" and yields "24"; "3支/盒" yields "3".
        String packSpecification = "";
        if (specifications.contains("*")) {
            packSpecification = specifications.substring(specifications.indexOf('*'),
                    ((specifications.indexOf('*') + 4) > specifications.length() ? specifications.length() : (specifications.indexOf('*') + 4)));
        } else if (specifications.contains("x")) {
            packSpecification = specifications.substring(specifications.indexOf('x'),
                    ((specifications.indexOf('x') + 4) > specifications.length() ? specifications.length() : (specifications.indexOf('x') + 4)));
        } else if (specifications.contains("×")) {
            packSpecification = specifications.substring(specifications.indexOf('×'),
                    ((specifications.indexOf('×') + 4) > specifications.length() ? specifications.length() : (specifications.indexOf('×') + 4)));
        } else if (specifications.contains("/")) {
            packSpecification = specifications.substring(0, specifications.indexOf('/'));
        } else if (specifications.contains("[")) {
            packSpecification = "1";
        } else if (specifications.contains(":")) {
            // 40粒:(粒 胶囊剂、缓释颗粒剂、咀嚼片...)
            packSpecification = "1";
        } else {
            packSpecification = "1";
        }
        // Non-digits are stripped, so a window with no digit leaves the package size empty.
        packSpecification = packSpecification.replaceAll("[^0-9]", "");
        // The usage keeps only digits and dots, and defaults to "1" when nothing is left.
        defaultUsage = defaultUsage.replaceAll("[^0-9.]", "");
        defaultUsage = StringUtils.isNotBlank(defaultUsage) ? defaultUsage : "1";
        drug.setDefaultUsage(defaultUsage);
        // Labels are stored as dictionary values, and a label missing from the dictionary maps to
        // null; the small-unit label itself is also stored as text.
        drug.setDefaultUsageUnit(unitsMap.get(doseUnit));
        drug.setDefaultSingleDoseUnit(unitsMap.get(doseUnit));
        drug.setPackSmallUnits(unitsMap.get(packSmallUnitsLabel));
        drug.setPackSmallUnitsLabel(packSmallUnitsLabel);
        drug.setPackLargeUnits(unitsMap.get(packLargeUnits));
        drug.setPackSpecification(packSpecification);
    }

    /**
     * 闪电就诊
     *
     * @param quickTreatementDto
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<AdmissionPatientVo> quickTreatement(QuickTreatementDto quickTreatementDto) {

        // 检查是否存在患者
        PatientEntity patient = checkPatient(quickTreatementDto);
        // 生成挂号单
        AdmissionEntity admission = buildAdmissionEntity(quickTreatementDto, patient);
        // Starts the visit at once: the admission is inserted already TREATNENTED, with the visit
        // time set to now. The doctor and department lookups that registration performs are
        // skipped.
        admission.setStatus(AdmissionStatusEnum.TREATNENTED.getValue());
        admission.setVisitTime(DateUtils.getCurrentDate());
        // The outpatient type row supplies the display name and the fee checked below.
        OutpatientTypeEntity outpatientTypeEntity = outpatientTypeMapper.queryOutpatientTypeByType(admission.getOutpatientType(), admission.getTenantId());
        admission.setOutpatientTypeName(outpatientTypeEntity.getOutpatientTypeName());
        int insert = admissionMapper.insert(admission);
        // An insert count other than one returns an error response.
        if (insert != 1) return ResponseData.error("接诊失败！");
        // Message and label steps match registration, except the message carries a new
        // PatientEntity that holds only the patient id.
        try {
            Integer status = admission.getStatus();
            admission.setStatusName(AdmissionStatusEnum.getDesc(status));

            String medicalType = admission.getMedicalType();
            if (StringUtil.isNotBlank(medicalType)) {
                switch (medicalType) {
                    case "0":
                        admission.setMedicalTypeName("否");
                        break;
                    case "1":
                        admission.setMedicalTypeName("南昌医保");
                        break;
                }
            }

            String medicalOutpatientType = admission.getMedicalOutpatientType();
            if (StringUtil.isNotBlank(medicalOutpatientType)) {
                switch (medicalOutpatientType) {
                    case "1":
                        admission.setMedicalOutpatientTypeName("普通门诊");
                        break;
                    case "2":
                        admission.setMedicalOutpatientTypeName("门诊慢特病");
                        break;
                }
            }
            String source = admission.getSource();
            if (StringUtil.isNotBlank(source)) {
                switch (source) {
                    case "1":
                        admission.setSourceName("线下");
                        break;
                    case "2":
                        admission.setSourceName("线上");
                        break;
                }
            }
            List<PatientEntity> list = new ArrayList<>();
            List<AdmissionEntity> admissionEntityList = new ArrayList<>();
            admissionEntityList.add(admission);
            PatientEntity patientEntity = new PatientEntity();
            patientEntity.setId(admission.getPatientId());
            patientEntity.setAdmissionList(admissionEntityList);
            String uuid = UUIDUtils.getRandom(15, true);
            list.add(patientEntity);
            String msg = JSONObject.toJSONString(list);
            System.out.println("开始发送门诊信息");
            rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                }
            }, 5000, 1, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //存入所挂科室对应的挂号费用订单

        if (outpatientTypeEntity.getRegFee().compareTo(BigDecimal.ZERO) == 1) {
            // Fee order as in registration, but the order dto gets no source and no print flag is
            // cached.
            SaveOrderDto saveOrderDto = new SaveOrderDto();
            saveOrderDto.setOperatorId(quickTreatementDto.getOperatorId());
            saveOrderDto.setOperatorName(quickTreatementDto.getOperatorName());
            saveOrderDto.setTenantId(quickTreatementDto.getTenantId());
            saveOrderDto.setAdmissionId(admission.getId());
            saveOrderDto.setOutpatientNo(admission.getOutpatientNo());
            saveOrderDto.setPatientId(admission.getPatientId());
            saveOrderDto.setPatientName(admission.getPatientName());
            saveOrderDto.setMedicalRecordNo(admission.getMedicalRecordNo());
            saveOrderDto.setOrderAmount(outpatientTypeEntity.getRegFee());
            saveOrderDto.setActualOtherPayment(BigDecimal.ZERO);
            saveOrderDto.setRegTime(admission.getRegTime());
            saveOrderDto.setPhone(admission.getPhone());
            saveOrderDto.setPatientCardNo(admission.getPatientCardNo());

            log.info("保存挂号订单入参{}", JSONObject.toJSONString(saveOrderDto));

            outOrderService.saveOrder(OrderTypeEnum.REGISTERED_ORDINARY_ORDERS, saveOrderDto);
        }

        // The response combines patient fields with the new admission's numbers. Sex "1" maps to
        // 男, and any other value, including null, maps to 女.
        AdmissionPatientVo quickTreatementVo = new AdmissionPatientVo();
        quickTreatementVo.setAge(patient.getAge());
        quickTreatementVo.setBirthday(patient.getBirthday());
        quickTreatementVo.setMedicalRecordNo(patient.getMedicalRecordNo());
        quickTreatementVo.setPhone(patient.getPhone());
        quickTreatementVo.setPatientId(patient.getId());
        quickTreatementVo.setSex("1".equals(patient.getSex()) ? "男" : "女");
        quickTreatementVo.setPatientName(patient.getName());
        quickTreatementVo.setPatientCardNo(patient.getCardNo());
        quickTreatementVo.setOutpatientType(admission.getOutpatientType());
        quickTreatementVo.setMedicalType(admission.getMedicalType());
        quickTreatementVo.setOutpatientNo(admission.getOutpatientNo());
        quickTreatementVo.setWaitNo(admission.getWaitNo());
        quickTreatementVo.setChronicDisease(patient.getChronicDisease());
        quickTreatementVo.setMedicalOutpatientType(admission.getMedicalOutpatientType());

        return ResponseData.success(quickTreatementVo);
    }

    /**
     * 闪电就诊今日接诊患者
     *
     * @param queryAdmissionPatientDto
     * @return
     */
    @Override
    public ResponseData queryTodayAdmissionPatient(QueryAdmissionPatientDto queryAdmissionPatientDto) {
        // Returns the mapper's rows unchanged inside a success response.
        List<AdmissionPatientVo> admissionPatientVos = admissionMapper.queryTodayAdmissionPatient(queryAdmissionPatientDto);
        return ResponseData.success(admissionPatientVos);
    }

    /**
     * 查询历史接诊单
     *
     * @param queryAdmissionDto
     * @return
     */
    @Override
    public ResponseData<PageResult<AdmissionPatientVo>> queryHistoryAdmissionPatient(QueryAdmissionDto queryAdmissionDto) {
        // PageHelper.startPage applies only to the next query, so the mapper call must follow it
        // directly.
        PageHelper.startPage(queryAdmissionDto.getCurrent(), queryAdmissionDto.getSize());
        List<AdmissionPatientVo> admissionList = admissionMapper.queryHistoryAdmissionPatient(queryAdmissionDto);
        PageInfo<AdmissionPatientVo> pageInfo = new PageInfo<>(admissionList);
        PageResult<AdmissionPatientVo> pageResult = new PageResult<>(queryAdmissionDto.getCurrent(), queryAdmissionDto.getSize());
        // PageInfo's long total is converted to int through its string form, which throws
        // NumberFormatException above Integer.MAX_VALUE.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(admissionList);
        pageResult.setCurrent(queryAdmissionDto.getCurrent());
        pageResult.setSize(queryAdmissionDto.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * 直接接诊
     *
     * @param directReceptionDto
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> directReception(DirectReceptionDto directReceptionDto) {
        // Looks the admission up by outpatient number alone; selectOne throws if more than one row
        // matches.
        QueryWrapper<AdmissionEntity> queryWrapperAdmission = new QueryWrapper<>();
        queryWrapperAdmission.eq("outpatient_no", directReceptionDto.getOutpatientNo());
        AdmissionEntity admissionEntity = admissionMapper.selectOne(queryWrapperAdmission);
        // A missing admission gives an error, while an archived or already treated one returns
        // success with a note, so repeated calls change nothing.
        if (ObjectUtils.isEmpty(admissionEntity))
            return ResponseData.error("挂号信息查询失败！");
        if (AdmissionStatusEnum.ARCHIVED.getValue().equals(admissionEntity.getStatus()))
            return ResponseData.success(AdmissionStatusEnum.ARCHIVED.getDesc());
        if (AdmissionStatusEnum.TREATNENTED.getValue().equals(admissionEntity.getStatus()))
            return ResponseData.success("已经接诊");
        // An admission from an online source can only be received by a request whose source is
        // also online.
        if (AdmissionSourceEnum.ONLINE.getValue().equals(admissionEntity.getSource())
                && !AdmissionSourceEnum.ONLINE.getValue().equals(directReceptionDto.getSource()))
            return ResponseData.error("此挂号单为线上单,暂时不能在线下接诊,请勿操作!");
        // The update by id writes the new status and visit time together with the other loaded
        // fields.
        admissionEntity.setStatus(AdmissionStatusEnum.TREATNENTED.getValue());
        admissionEntity.setVisitTime(DateUtils.getCurrentDate());
        admissionMapper.updateById(admissionEntity);
        // 判断当前预约单是否存在
        if (!Objects.isNull(admissionEntity.getReservationId())) {
            // A linked reservation is set to TREATNENTED with a status-only partial update.
            ReservationEntity reservation = new ReservationEntity();
            reservation.setId(admissionEntity.getReservationId());
            reservation.setStatus(ReservationStatusEnum.TREATNENTED.getValue());
            reservationMapper.updateById(reservation);
        }
        // Publishes the received admission with the same label and message steps, carrying only
        // the patient id.
        try {
            Integer status = admissionEntity.getStatus();
            admissionEntity.setStatusName(AdmissionStatusEnum.getDesc(status));

            String medicalType = admissionEntity.getMedicalType();
            if (StringUtil.isNotBlank(medicalType)) {
                switch (medicalType) {
                    case "0":
                        admissionEntity.setMedicalTypeName("否");
                        break;
                    case "1":
                        admissionEntity.setMedicalTypeName("南昌医保");
                        break;
                }
            }

            String medicalOutpatientType = admissionEntity.getMedicalOutpatientType();
            if (StringUtil.isNotBlank(medicalOutpatientType)) {
                switch (medicalOutpatientType) {
                    case "1":
                        admissionEntity.setMedicalOutpatientTypeName("普通门诊");
                        break;
                    case "2":
                        admissionEntity.setMedicalOutpatientTypeName("门诊慢特病");
                        break;
                }
            }
            String source = admissionEntity.getSource();
            if (StringUtil.isNotBlank(source)) {
                switch (source) {
                    case "1":
                        admissionEntity.setSourceName("线下");
                        break;
                    case "2":
                        admissionEntity.setSourceName("线上");
                        break;
                }
            }
            List<PatientEntity> list = new ArrayList<>();
            List<AdmissionEntity> admissionEntityList = new ArrayList<>();
            admissionEntityList.add(admissionEntity);
            PatientEntity patientEntity = new PatientEntity();
            patientEntity.setId(admissionEntity.getPatientId());
            patientEntity.setAdmissionList(admissionEntityList);
            String uuid = UUIDUtils.getRandom(15, true);
            list.add(patientEntity);
            String msg = JSONObject.toJSONString(list);
            System.out.println("开始发送门诊信息");
            rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                }
            }, 5000, 1, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseData.success("接诊完成");
    }

    /**
     * 归档
     *
     * @param parameter
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> archiving(OutpatientInfomationDto parameter) {
        QueryWrapper<AdmissionEntity> query = new QueryWrapper<>();
        query.eq("outpatient_no", parameter.getOutpatientNo());
        AdmissionEntity admissionEntity = admissionMapper.selectOne(query);
        // Unlike directReception, an archived admission is an error here; other statuses,
        // including not yet received, can be archived.
        if (admissionEntity == null) return ResponseData.error("挂号信息查询失败!");
        if (AdmissionStatusEnum.ARCHIVED.getValue().equals(admissionEntity.getStatus())) {
            return ResponseData.error(AdmissionStatusEnum.ARCHIVED.getDesc() + "不允许操作！");
        }
        // The online rule here compares SourceEnum values against the operator source instead of
        // AdmissionSourceEnum.
        if (SourceEnum.ONLINE.getValue().equals(admissionEntity.getSource())
                && !SourceEnum.ONLINE.getValue().equals(parameter.getOperatorSource())) {
            return ResponseData.error("抱歉，线上挂号单暂时无法在线下操作！");
        }
        // Only the status and update id change on the loaded entity before the update.
        admissionEntity.setStatus(AdmissionStatusEnum.ARCHIVED.getValue());
        admissionEntity.setUpdateId(parameter.getOperatorId());
        int size = admissionMapper.updateById(admissionEntity);
        // A zero-row update throws RunDisplayException, and the transaction rolls back.
        if (size < 1) throw new RunDisplayException("归档失败！");
        // The archived admission is published with the same label and message steps.
        try {
            Integer status = admissionEntity.getStatus();
            admissionEntity.setStatusName(AdmissionStatusEnum.getDesc(status));

            String medicalType = admissionEntity.getMedicalType();
            if (StringUtil.isNotBlank(medicalType)) {
                switch (medicalType) {
                    case "0":
                        admissionEntity.setMedicalTypeName("否");
                        break;
                    case "1":
                        admissionEntity.setMedicalTypeName("南昌医保");
                        break;
                }
            }

            String medicalOutpatientType = admissionEntity.getMedicalOutpatientType();
            if (StringUtil.isNotBlank(medicalOutpatientType)) {
                switch (medicalOutpatientType) {
                    case "1":
                        admissionEntity.setMedicalOutpatientTypeName("普通门诊");
                        break;
                    case "2":
                        admissionEntity.setMedicalOutpatientTypeName("门诊慢特病");
                        break;
                }
            }
            String source = admissionEntity.getSource();
            if (StringUtil.isNotBlank(source)) {
                switch (source) {
                    case "1":
                        admissionEntity.setSourceName("线下");
                        break;
                    case "2":
                        admissionEntity.setSourceName("线上");
                        break;
                }
            }
            List<PatientEntity> list = new ArrayList<>();
            List<AdmissionEntity> admissionEntityList = new ArrayList<>();
            admissionEntityList.add(admissionEntity);
            PatientEntity patientEntity = new PatientEntity();
            patientEntity.setId(admissionEntity.getPatientId());
            patientEntity.setAdmissionList(admissionEntityList);
            String uuid = UUIDUtils.getRandom(15, true);
            list.add(patientEntity);
            String msg = JSONObject.toJSONString(list);
            System.out.println("开始发送门诊信息");
            rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                }
            }, 5000, 1, uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResponseData.success("归档完成!");
    }

    @Override
    public ResponseData<String> archivingByDate(Date nowDate) {
        return null;
    }

    /**
     * Builds the registration-slip data. It copies the admission fields, then the registration
     * order's amount, then the payment's fields for a paid order, and for an insurance settlement
     * the settlement's balance and cash part.
     */
    @Override
    public ResponseData<RegFormDataVo> regFormData(String admIdOrOutpatientNo, Integer tenantId) {
        // 查询挂号单
        AdmissionEntity admission = admissionMapper.queryAdmissionByIdOrOutpatientNo(admIdOrOutpatientNo, tenantId);
        if (Objects.isNull(admission)) {
            return ResponseData.error("查询挂号数据失败，请检查参数！");
        }
        RegFormDataVo regFormDataVo = new RegFormDataVo();
        // copyProperties copies same-named readable properties into the VO; later copies from the
        // payment overwrite earlier values with the same names.
        BeanUtils.copyProperties(admission, regFormDataVo);
        // 查询挂号订单
        QueryWrapper<OutOrder> queryWrapper = new QueryWrapper<>();
        // Looks the order up by the admission's order number with normal status; when there is no
        // order, the registration fee is reported as zero.
        queryWrapper.eq("status", OutpatientDataStatusEnum.NORMAL.getValue()).
                eq("order_no", admission.getOrderNo());
        OutOrder order = outOrderMapper.selectOne(queryWrapper);
        if (!Objects.isNull(order)) {
            regFormDataVo.setRegFee(order.getOrderAmount());   // 设置挂号单费用
            // 查询支付单是否完成，是则查询支付单信息
            if (PaymentStatusEnum.PAYMENT_COMPLETED.getValue().equals(order.getPaymentStatus())
                    && !Objects.isNull(order.getPayOrderNo())) {
                // Payment details are read only when the order is paid and has a pay order number.
                QueryWrapper<OutOrderPayment> queryOrderWrapper = new QueryWrapper<>();
                queryOrderWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue()).
                        eq("pay_order_no", order.getPayOrderNo());
                OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(queryOrderWrapper);
                regFormDataVo.setCheckerName(outOrderPayment.getCheckerName());
                regFormDataVo.setPaymentStatus(outOrderPayment.getPaymentStatus());
                regFormDataVo.setOwnPayAmt(outOrderPayment.getTotalAmount());
                // The payment is copied after the explicit setters, so any same-named property
                // ends with the payment's value.
                BeanUtils.copyProperties(outOrderPayment, regFormDataVo);
                // 查询是否为医保结算
                if (SettlementMethodEnum.STATUS_MEDICARE_STTLE.getValue().equals(outOrderPayment.getSettlementMethod())
                        || SettlementMethodEnum.STATUS_MEDICARE_STTLE_PRVN.getValue().equals(outOrderPayment.getSettlementMethod())) {
                    // 查询医保信息并设置
                    HsSettlementInfoEntity hsSettlementInfoEntity = hsSettlementInfoMapper.queryHsSettlmentInfo(outOrderPayment.getSetlId());
                    // For either insurance settlement method, the settlement's medical type,
                    // balance and cash part replace the earlier values.
                    regFormDataVo.setMedicalType(hsSettlementInfoEntity.getMed_type());
                    regFormDataVo.setBalc(hsSettlementInfoEntity.getBalc());
                    regFormDataVo.setOwnPayAmt(hsSettlementInfoEntity.getPsn_cash_pay());  // 设置医保自费金额
                }
                // The total is the balance plus the own-pay amount: a balance of 80 and a cash
                // payment of 12 give 92. Both values must be non-null at this point.
                regFormDataVo.setRegFeeTotal(regFormDataVo.getBalc().add(regFormDataVo.getOwnPayAmt()));  // 设置挂号费总计
            }
        } else {
            regFormDataVo.setRegFee(BigDecimal.ZERO);
        }
        return ResponseData.success(regFormDataVo);
    }

    @Override
    public ResponseData<AdmissionDetailVo> queryByOutpatientNo(String outpatientNo, Integer tenantId) {
        // Loads the admission and its patient. Spring's copyProperties rejects a null source, so
        // an unknown outpatient number ends in an exception rather than an error response.
        AdmissionDetailVo admissionDetailVo = new AdmissionDetailVo();
        AdmissionEntity admissionEntity = admissionMapper.queryAdmissionByOutpatientNo(outpatientNo, tenantId);
        BeanUtils.copyProperties(admissionEntity, admissionDetailVo);
        PatientEntity patientEntity = patientMapper.queryById(admissionEntity.getPatientId());
        admissionDetailVo.setPatientEntity(patientEntity);
        return ResponseData.success(admissionDetailVo);
    }

    @Override
    public ResponseData queryRegFee(String outpatientType, Integer tenantId) {
        // Returns the whole outpatient type row, including its registration fee, for the given
        // type and tenant.
        OutpatientTypeEntity outpatientTypeEntity = outpatientTypeMapper.queryOutpatientTypeByType(outpatientType, tenantId);
        return ResponseData.success(outpatientTypeEntity);
    }

    /**
     * Copies department, doctor, patient and request fields into a new admission. The doctor id is
     * set before generateOupatientNoAndWaitNo runs because the wait-number key includes it.
     */
    private AdmissionEntity buildAdmissionEntity(QuickTreatementDto quickTreatementDto, PatientEntity patient) {
        AdmissionEntity admission = new AdmissionEntity();
        admission.setDeptId(quickTreatementDto.getDeptId());
        admission.setDeptName(quickTreatementDto.getDeptName());
        admission.setDoctorId(quickTreatementDto.getDoctorId());
        generateOupatientNoAndWaitNo(admission);
        admission.setDoctorName(quickTreatementDto.getDoctorName());
        admission.setMedicalRecordNo(patient.getMedicalRecordNo());
        admission.setMedicalType(quickTreatementDto.getMedicalType());
        admission.setMedicalOutpatientType(quickTreatementDto.getMedicalOutpatientType());
        admission.setOutpatientTypeName(quickTreatementDto.getOutpatientTypeName());
        admission.setPatientName(patient.getName());
        admission.setPatientCardNo(patient.getCardNo());
        admission.setPhone(patient.getPhone());
        admission.setPatientId(patient.getId());
        admission.setOutpatientType(quickTreatementDto.getOutpatientType());
        admission.setMedicalRecordNo(patient.getMedicalRecordNo());
        admission.setRemark(quickTreatementDto.getRemark());
        admission.setTenantId(quickTreatementDto.getTenantId());
        // 设置挂号单来源信息（默认为线下单）
        admission.setSource(StringUtil.isBlank(quickTreatementDto.getSource()) ? AdmissionSourceEnum.OFFINE.getValue() : quickTreatementDto.getSource());
        // The source defaults to the offline value when the request's source is blank. The checks
        // below set it again for the online, public-account and net-hospital values, and any other
        // non-blank source is kept as sent.
        admission.setReadyVisitCount(quickTreatementDto.getReadyVisitCount());
        // The creator fields are filled only for a non-null, non-zero operator id.
        if (quickTreatementDto.getOperatorId() != null && quickTreatementDto.getOperatorId() != 0) {
            admission.setCreateId(quickTreatementDto.getOperatorId());
            admission.setCreateName(quickTreatementDto.getOperatorName());
        }
        // 根据传入的来源设置挂号单来源
        if (AdmissionSourceEnum.ONLINE.getValue().equals(quickTreatementDto.getSource())) {
            admission.setSource(AdmissionSourceEnum.ONLINE.getValue());
        } else if (AdmissionSourceEnum.PUBLIC_ACCOUNT.getValue().equals(quickTreatementDto.getSource())) {
            admission.setSource(AdmissionSourceEnum.PUBLIC_ACCOUNT.getValue());
        } else if (AdmissionSourceEnum.NET_HOSPITAL.getValue().equals(quickTreatementDto.getSource())) {
            admission.setSource(AdmissionSourceEnum.NET_HOSPITAL.getValue());
        }
        admission.setReservationId(quickTreatementDto.getReservationId());
        admission.setHospitalName(quickTreatementDto.getHospitalName());
        admission.setPatientAge(quickTreatementDto.getAge());
        admission.setPatientSex(quickTreatementDto.getSex());
        return admission;
    }

    /**
     * Gives callers checkPatient's validation and upsert.
     */
    @Override
    public PatientEntity createPatient(QuickTreatementDto quickTreatementDto) {
        return checkPatient(quickTreatementDto);
    }

    /**
     * Verifies the name and card number, and limits how many patients share a phone number. It
     * then updates the patient found by card number and tenant, or inserts a new one, and
     * publishes the result to the patient topic either way.
     */
    private PatientEntity checkPatient(QuickTreatementDto quickTreatementDto) {
        // 通过调用接口校验姓名与证件号
        CheckCardNoCorrectnessDto dto = new CheckCardNoCorrectnessDto();
        dto.setName(quickTreatementDto.getName());
        dto.setCardNo(quickTreatementDto.getCardNo());
        // A status code other than "01" from the card check goes to ExceptionUtils.createException
        // with the check's message.
        CheckCardNoCorrectnessVo vo = patientService.checkCardNoCorrectness(dto);
        if (!"01".equals(vo.getStatusCode())) {
            ExceptionUtils.createException(logger, true, "500", vo.getMessage());
        }

        String phone = quickTreatementDto.getPhone();
        // A blank phone is looked up as "-1"; the count is not limited by tenant.
        Integer peopleCount = patientMapper.selectCount(Wrappers.<PatientEntity>lambdaQuery()
                .eq(PatientEntity::getPhone, StrUtil.isNotEmpty(phone) ? phone : "-1"));
        // More than five patients on the number blocks registration unless the source is "5". For
        // example, six existing patients on one phone trigger the check; five do not.
        if (peopleCount > 5 && !"5".equals(quickTreatementDto.getSource())) {
            String errorInfo = String.format("该手机号码：【" + phone + "】 绑定人数超上限，请更换手机号码重新挂号!");
            ExceptionUtils.createException(logger, true, errorInfo);
        }

        // Existing patients are found by card number within the tenant, and the caller's name must
        // equal the stored name.
        PatientEntity patientEntity = patientMapper.queryPatientByCardNoAndTenantId(quickTreatementDto.getCardNo(),
                quickTreatementDto.getTenantId());
        PatientEntity entity = new PatientEntity();
        if (!Objects.isNull(patientEntity)) {
            if (!quickTreatementDto.getName().equals(patientEntity.getName())) {
                ExceptionUtils.createException(logger, true, "500", "患者姓名和身份证号码不匹配！");
            }
            // Every listed field is overwritten from the request. Nulls set here are skipped by
            // updateById under MyBatis-Plus's default field strategy, but they still appear in the
            // published message.
            patientEntity.setTenantId(quickTreatementDto.getTenantId());
            patientEntity.setName(quickTreatementDto.getName());
            patientEntity.setPhone(quickTreatementDto.getPhone());
            patientEntity.setSex(quickTreatementDto.getSex());
            patientEntity.setCardType(quickTreatementDto.getCardType());
            patientEntity.setCardNo(quickTreatementDto.getCardNo());
            patientEntity.setAge(quickTreatementDto.getAge());
            patientEntity.setRemark(quickTreatementDto.getPatientRemark());
            patientEntity.setBirthday(quickTreatementDto.getBirthday());
            patientEntity.setCardSn(quickTreatementDto.getCardSn());
            patientEntity.setSocialCardNo(quickTreatementDto.getSocialCardNo());
            patientEntity.setSocialCardInfo(quickTreatementDto.getSocialCardInfo());
            patientEntity.setChronicDiseaseCode(quickTreatementDto.getChronicDiseaseCode());
            patientEntity.setChronicDisease(quickTreatementDto.getChronicDisease());
            patientEntity.setUpdateTime(new Date());

            patientMapper.updateById(patientEntity);
            String uuid = UUIDUtils.getRandom(15, true);
            List<PatientEntity> patients = new ArrayList<>();
            patients.add(patientEntity);
            String msg = JSONObject.toJSONString(patients);

            // The update path publishes the updated patient with TAG3 and returns that patient.
            rocketMQProducer.asyncSendCallbackTimeoutLevel(patientTopic, "TAG3", msg, new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
                }
            }, 5000, 1, uuid);
            return patientEntity;
        } else {
            // A new patient takes the same fields plus the request source and is inserted through
            // patientService.
            entity.setTenantId(quickTreatementDto.getTenantId());
            entity.setName(quickTreatementDto.getName());
            entity.setPhone(quickTreatementDto.getPhone());
            entity.setSex(quickTreatementDto.getSex());
            entity.setCardType(quickTreatementDto.getCardType());
            entity.setCardNo(quickTreatementDto.getCardNo());
            entity.setAge(quickTreatementDto.getAge());
            entity.setRemark(quickTreatementDto.getPatientRemark());
            entity.setBirthday(quickTreatementDto.getBirthday());
            entity.setCardSn(quickTreatementDto.getCardSn());
            entity.setSocialCardNo(quickTreatementDto.getSocialCardNo());
            entity.setSocialCardInfo(quickTreatementDto.getSocialCardInfo());
            entity.setChronicDiseaseCode(quickTreatementDto.getChronicDiseaseCode());
            entity.setChronicDisease(quickTreatementDto.getChronicDisease());
            entity.setSource(quickTreatementDto.getSource());

            patientService.insert(entity);
            // createTime is set after the insert, so it appears in the message and in the returned
            // entity.
            entity.setCreateTime(new Date());
            String uuid = UUIDUtils.getRandom(15, true);
            List<PatientEntity> patients = new ArrayList<>();
            patients.add(entity);
            String msg = JSONObject.toJSONString(patients);

            rocketMQProducer.asyncSendCallbackTimeoutLevel(patientTopic, "TAG3", msg, new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("rocketMQ[发送【患者档案】异步消息]成功 \n" + sendResult);
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.info("rocketMQ[发送【患者档案】异步消息]失败 \n" + throwable);
                }
            }, 5000, 1, uuid);
        }
        // Returns the new entity to the caller for building the admission.
        return entity;
    }

    /**
     * 根据当前日期生成门诊编号和候诊号
     */
    @SuppressWarnings("all")
    private AdmissionEntity generateOupatientNoAndWaitNo(AdmissionEntity admission) {
        // The outpatient number comes from RandomCodeUtils. The wait number is a Redis increment
        // on a key for each date and doctor, called with 86400 as the second argument, so a
        // doctor's first registration on a date gets 1 and the next gets 2.
        admission.setOutpatientNo(RandomCodeUtils.getOutPatientNo());
        Integer waitNo = redisUtil.incr(WAIT_NO_PREX + DateUtils.getCurrentDate("yyyy-MM-dd") + "|" + admission.getDoctorId(), 86400).intValue();
        admission.setWaitNo(waitNo);
        return admission;
    }

    @Override
    public ResponseData deleteById(int id) {
        // Deletes the admission and then every order row with the same admission id; this method
        // declares no transaction.
        if (admissionMapper.deleteById(id) > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("admission_id", id);
            outOrderMapper.deleteByMap(map);
            return ResponseData.success();
        }
        return ResponseData.error("操作失败，请检查参数！");
    }

    @Override
    public ResponseData updateById(AdmissionEntity admission) {
        // The stored row decides the online rule; the request decides the rest.
        AdmissionEntity orderAdm = admissionMapper.selectById(admission.getId());
        if (AdmissionSourceEnum.ONLINE.getValue().equals(orderAdm.getSource())
                && !AdmissionSourceEnum.ONLINE.getValue().equals(admission.getOperatorSource())) {
            return ResponseData.error("此挂号单为线上单，暂时无法在线下操作！");
        }
        // The fee check uses the outpatient type and tenant sent in the request.
        OutpatientTypeEntity outpatientTypeEntity = outpatientTypeMapper.queryOutpatientTypeByType(admission.getOutpatientType(), admission.getTenantId());
        // Zero-fee types set the cancel time on every update, whatever status is sent.
        if (0 == outpatientTypeEntity.getRegFee().compareTo(BigDecimal.ZERO)) {
            admission.setCancelTime(DateUtils.getCurrentDate());
        } else { //有挂号费时，取消挂号需先退款
            // With a fee, cancelling by doctor or by patient needs a normal refund record for the
            // stored order number; admissions without an order number pass. The status is then
            // rewritten to RETIRMENT.
            if (AdmissionStatusEnum.DOCTOR_CANCEL.getValue().equals(admission.getStatus()) || AdmissionStatusEnum.PATIENT_CANCEL.getValue().equals(admission.getStatus())) {
                QueryWrapper<OutOrderPaymentRecord> outOrderPaymentRecordQueryWrapper = new QueryWrapper<>();
                outOrderPaymentRecordQueryWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
                outOrderPaymentRecordQueryWrapper.eq("operation_type", OperationTypeEnum.PAYMENT_REFUND.getValue());
                outOrderPaymentRecordQueryWrapper.eq("order_no", orderAdm.getOrderNo());
                OutOrderPaymentRecord outOrderPaymentRecord = outOrderPaymentRecordMapper.selectOne(outOrderPaymentRecordQueryWrapper);
                String orderNo = orderAdm.getOrderNo();
                if (Objects.isNull(outOrderPaymentRecord) && StringUtil.isNotBlank(orderNo)) {
                    return ResponseData.error("操作失败，请先退款！");
                }
                admission.setCancelTime(DateUtils.getCurrentDate());
                admission.setStatus(AdmissionStatusEnum.RETIRMENT.getValue());
            }
        }
        // updateById writes the request's non-null fields. The row is then read back and overlaid
        // with the request's cancel time, status and updater, so the message reflects this change.
        if (admissionMapper.updateById(admission) > 0) {
            try {
                AdmissionEntity admissionEntity = admissionMapper.selectOne(Wrappers.<AdmissionEntity>lambdaQuery()
                        .eq(BaseEntity::getId, admission.getId()));
                admissionEntity.setCancelTime(admission.getCancelTime());
                admissionEntity.setStatus(admission.getStatus());
                admissionEntity.setUpdateId(admission.getUpdateId());
                admissionEntity.setUpdateName(admission.getUpdateName());
                Integer status = admissionEntity.getStatus();
                admissionEntity.setStatusName(AdmissionStatusEnum.getDesc(status));

                String medicalType = admissionEntity.getMedicalType();
                if (StringUtil.isNotBlank(medicalType)) {
                    switch (medicalType) {
                        case "0":
                            admissionEntity.setMedicalTypeName("否");
                            break;
                        case "1":
                            admissionEntity.setMedicalTypeName("南昌医保");
                            break;
                    }
                }

                String medicalOutpatientType = admissionEntity.getMedicalOutpatientType();
                if (StringUtil.isNotBlank(medicalOutpatientType)) {
                    switch (medicalOutpatientType) {
                        case "1":
                            admissionEntity.setMedicalOutpatientTypeName("普通门诊");
                            break;
                        case "2":
                            admissionEntity.setMedicalOutpatientTypeName("门诊慢特病");
                            break;
                    }
                }
                String source = admissionEntity.getSource();
                if (StringUtil.isNotBlank(source)) {
                    switch (source) {
                        case "1":
                            admissionEntity.setSourceName("线下");
                            break;
                        case "2":
                            admissionEntity.setSourceName("线上");
                            break;
                    }
                }
                List<PatientEntity> list = new ArrayList<>();
                List<AdmissionEntity> admissionEntityList = new ArrayList<>();
                admissionEntityList.add(admissionEntity);
                PatientEntity patientEntity = new PatientEntity();
                patientEntity.setId(admissionEntity.getPatientId());
                patientEntity.setAdmissionList(admissionEntityList);
                String uuid = UUIDUtils.getRandom(15, true);
                list.add(patientEntity);
                String msg = JSONObject.toJSONString(list);
                System.out.println("开始发送门诊信息");
                rocketMQProducer.asyncSendCallbackTimeoutLevel(admissionTopic, "TAG7", msg, new SendCallback() {
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        logger.info("rocketMQ[发送【门诊】异步消息]成功 \n" + sendResult);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        logger.info("rocketMQ[发送【门诊】异步消息]失败 \n" + throwable);
                    }
                }, 5000, 1, uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ResponseData.success();
        }
        return ResponseData.error("操作失败，请检查参数！");
    }

    @Override
    public ResponseData<AdmissionDetailVo> queryById(int id) {
        AdmissionDetailVo admissionDetailVo = new AdmissionDetailVo();
        // Loads the admission and its patient by id; copyProperties rejects a null admission.
        AdmissionEntity admission = admissionMapper.selectById(id);
        BeanUtils.copyProperties(admission, admissionDetailVo);
        PatientEntity patientEntity = patientMapper.queryById(admission.getPatientId());
        admissionDetailVo.setPatientEntity(patientEntity);
        return ResponseData.success(admissionDetailVo);
    }

    @Override
    public ResponseData<PageResult<AdmissionPatientVo>> queryAdmission(QueryAdmissionDto queryAdmissionDto) {
        // 查询接诊单列表
        PageHelper.startPage(queryAdmissionDto.getCurrent(), queryAdmissionDto.getSize());
        // PageHelper must be started immediately before this mapper call for the paging to apply.
        List<AdmissionPatientVo> admissionPatientVos = admissionMapper.queryAdmission(queryAdmissionDto);
        PageInfo<AdmissionPatientVo> pageInfo = new PageInfo<>(admissionPatientVos);
        PageResult<AdmissionPatientVo> pageResult = new PageResult<>(queryAdmissionDto.getCurrent(), queryAdmissionDto.getSize());
        // The total is converted from long to int through its string form, as in
        // queryHistoryAdmissionPatient.
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(admissionPatientVos);
        pageResult.setCurrent(queryAdmissionDto.getCurrent());
        pageResult.setSize(queryAdmissionDto.getSize());
        return ResponseData.success(pageResult);
    }

    @Override
    public AdmissionEntity queryAdmissionByOutpatient(AdmissionEntity param) {
        // Matches the outpatient number within the tenant; selectOne throws if more than one row
        // matches.
        AdmissionEntity entity = admissionMapper.selectOne(Wrappers.<AdmissionEntity>lambdaQuery()
                .eq(AdmissionEntity::getOutpatientNo, param.getOutpatientNo())
                .eq(AdmissionEntity::getTenantId, param.getTenantId()));
        return entity;
    }

    @Override
    @Transactional
    public Integer cancelRegist(AdmissionEntity admission) {
        // The stored source decides the online rule. The order is then marked DELETE by order
        // number and the admission row is deleted; zero rows from either step throws
        // BusinessException.
        AdmissionEntity orderAdm = admissionMapper.selectById(admission.getId());
        if (AdmissionSourceEnum.ONLINE.getValue().equals(orderAdm.getSource())
                && !AdmissionSourceEnum.ONLINE.getValue().equals(admission.getOperatorSource())) {
            throw new BusinessException("此挂号单为线上单，暂时无法在线下操作！");
        }

        OutOrder order = new OutOrder();
        order.setOrderNo(orderAdm.getOrderNo());
        order.setStatus(OutpatientDataStatusEnum.DELETE.getValue());
        int orderUpdateRows = outOrderMapper.updateByOrderNo(order);
        if (orderUpdateRows == 0) {
            throw new BusinessException("取消登记失败");
        }
        int admissionDeleteRows = admissionMapper.deleteById(admission.getId());
        if (admissionDeleteRows == 0) {
            throw new BusinessException("取消登记失败");
        }
        return 1;
    }

    @Override
    @Transactional
    public Integer cancelRegistration(AdmissionEntity admission) {
        // Splits on the registration order's payment state. With no normal order or a pending one,
        // the registration is undone by deleting; a completed one is refunded and the admission
        // kept as RETIRMENT. Any other payment state changes nothing, and the method still returns
        // 1.
        AdmissionEntity orderAdm = admissionMapper.selectById(admission.getId());
        QueryWrapper<OutOrder> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("order_no", orderAdm.getOrderNo());
        queryWrapper.eq("status", OutpatientDataStatusEnum.NORMAL.getValue());
        OutOrder outOrder = outOrderMapper.selectOne(queryWrapper);
        if (Objects.isNull(outOrder) || PaymentStatusEnum.PAYMENT_PENDING.getValue().equals(outOrder.getPaymentStatus())) {
            OutOrder order = new OutOrder();
            order.setOrderNo(orderAdm.getOrderNo());
            order.setStatus(OutpatientDataStatusEnum.DELETE.getValue());
            int orderUpdateRows = outOrderMapper.updateByOrderNo(order);
            // Zero updated order rows are tolerated only when no normal order was found.
            if (orderUpdateRows == 0 && Objects.nonNull(outOrder)) {
                throw new BusinessException("取消登记失败");
            }
            int admissionDeleteRows = admissionMapper.deleteById(admission.getId());
            if (admissionDeleteRows == 0) {
                throw new BusinessException("取消登记失败");
            }
            // The reservation id comes from the request, not the stored admission, and the
            // reservation row is deleted.
            if (admission.getReservationId() != null) {
                reservationMapper.deleteById(admission.getReservationId());
            }

        } else if (PaymentStatusEnum.PAYMENT_COMPLETED.getValue().equals(outOrder.getPaymentStatus())) {
            // A paid registration can be returned only while its admission is still
            // TO_BE_RECEIVED.
            if (!AdmissionStatusEnum.TO_BE_RECEIVED.getValue().equals(orderAdm.getStatus())) {
                throw new BusinessException("已就诊,退号失败！");
            }
            LambdaQueryWrapper<OutOrderPayment> outOrderPaymentLambdaQueryWrapper = Wrappers.lambdaQuery();
            outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPayOrderNo, outOrder.getPayOrderNo());
            outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getStatus, PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            outOrderPaymentLambdaQueryWrapper.eq(OutOrderPayment::getPaymentStatus, PaymentStatusEnum.PAYMENT_COMPLETED.getValue());
            // Finds the completed payment for the order's pay number. PAY_WECHAT payments go to
            // firstPayRefund and medical-insurance payments to hsRefund; other methods go straight
            // to the status change.
            OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(outOrderPaymentLambdaQueryWrapper);
            if (PaymentMethodEnum.PAY_WECHAT.getValue().equals(outOrderPayment.getPaymentMethod())) {
                PayRefundDto payRefundDto = new PayRefundDto();
                // The refund covers the order's full actual payment for this one order, with fixed
                // tenant, method and source values.
                payRefundDto.setTenantId(1);
                payRefundDto.setPayOrderNo(outOrderPayment.getPayOrderNo());
                payRefundDto.setRefundableAmount(outOrder.getActualPayment());   //可退金额
                payRefundDto.setRefundAmount(outOrder.getActualPayment());
                payRefundDto.setRefundMethod(1);
                payRefundDto.setReasonForRefund("线上退号");
                payRefundDto.setSource("1");
                payRefundDto.setOperatorSource("1");
                List<String> orderNoList = new ArrayList<>();
                orderNoList.add(outOrder.getOrderNo());
                payRefundDto.setOrderNoList(orderNoList);
                // A failed refund response throws BusinessException before any status change.
                ResponseData<PayRefundVo> responseData = outPayService.firstPayRefund(payRefundDto);
                logger.info("自费线上退号：{}", responseData);
                if (!responseData.isSuccess()) {
                    throw new BusinessException("自费退号失败！");
                }
            } else if (PaymentMethodEnum.PAY_MEDICAL_INSURANCE.getValue().equals(outOrderPayment.getPaymentMethod())) {
                HsRefundDto hsRefundDto = new HsRefundDto();
                hsRefundDto.setPayOrderNo(outOrderPayment.getPayOrderNo());
                hsRefundDto.setTenantId(1);
                hsRefundDto.setOpterType("1");
                hsRefundDto.setOpter("76");
                hsRefundDto.setOpterName("ZHJY");
                hsRefundDto.setSign_no("99999");
                // Once the insurance refund succeeds, refundHy may also request the net-hospital
                // refund.
                ResponseData<?> responseData = outPayService.hsRefund(hsRefundDto);
                logger.info("医保线上退号：{}", responseData);
                if (!responseData.isSuccess()) {
                    throw new BusinessException("医保退号失败！");
                }
                refundHy(outOrderPayment);
            }
            // A status-only partial update sets RETIRMENT; the reservation, if the request names
            // one, is set to CANCEL.
            AdmissionEntity ae = new AdmissionEntity();
            ae.setId(admission.getId());
            ae.setStatus(AdmissionStatusEnum.RETIRMENT.getValue());
            admissionMapper.updateById(ae);
            if (admission.getReservationId() != null) {
                //预约单修改为取消
                ReservationEntity reservation = new ReservationEntity();
                reservation.setId(admission.getReservationId());
                reservation.setStatus(ReservationStatusEnum.CANCEL.getValue());
                reservationMapper.updateById(reservation);
            }
        }

        return 1;
    }

    /**
     * Sends an outside refund only when the first matching order has the net-hospital source and
     * the payment has a positive refund amount; in every other case it returns without doing
     * anything.
     */
    public void refundHy(OutOrderPayment outOrderPayment) {
        QueryWrapper<OutOrder> outOrderQueryWrapper = new QueryWrapper<>();
        outOrderQueryWrapper.eq("outpatient_no", outOrderPayment.getOutpatientNo());
        outOrderQueryWrapper.eq("pay_order_no", outOrderPayment.getPayOrderNo());
        List<OutOrder> orderList = outOrderMapper.selectList(outOrderQueryWrapper);
        String source = "";
        // The source is read from the first order that shares the outpatient and pay order
        // numbers; with no orders it stays empty.
        if (!orderList.isEmpty()) {
            source = orderList.get(0).getSource();
        }
        if (!StringUtils.isEmpty(source) && source.equalsIgnoreCase(AdmissionSourceEnum.NET_HOSPITAL.getValue())) {
            //互医来源
            if (outOrderPayment.getRefundAmount() != null && outOrderPayment.getRefundAmount().compareTo(BigDecimal.ZERO) > 0) {
                //退款额度大于0才请求三方退款接口
                String REFUND_URL = ihosBaseUrl + "/zhjy/NCZK/api/v1/refund/outpatientRefundForHis";
                // The body carries the pay order number, a fixed WECHAT channel, the refund
                // amount, the payment transaction number and transType "2".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderNo", outOrderPayment.getPayOrderNo());
                jsonObject.put("payChannel", "WECHAT");
                jsonObject.put("refundFee", outOrderPayment.getRefundAmount());
                jsonObject.put("refundSerialNo", outOrderPayment.getPaymentTransactionNo());
                jsonObject.put("transType", "2");
                logger.info("互医退费参数2--:{}", jsonObject.toJSONString());
                // Synchronous hutool POST with a JSON content type; the response body is parsed as
                // JSON.
                String refundResponse = HttpRequest.post(REFUND_URL).contentType("application/json").body(jsonObject.toJSONString()).execute().body();
                JSONObject refundResJson = JSONObject.parseObject(refundResponse);
                logger.info("互医退费返回2--:{}", refundResJson.toJSONString());
                // A code of "200" records the fixed refund checker on the payment. Any other code
                // throws RunDisplayException with the response message, which reaches
                // cancelRegistration's caller.
                if (refundResJson.getString("code").equals("200")) {
                    //更新退款审核人信息
                    OutOrderPayment refundChecked = new OutOrderPayment();
                    refundChecked.setId(outOrderPayment.getId());
                    refundChecked.setRefundCheckerId(76);
                    refundChecked.setRefundCheckerName("ZHJY");
                    outOrderPaymentMapper.updateById(refundChecked);
                } else {
                    throw new RunDisplayException(refundResJson.getString("message"));
                }
            }
        }
    }

    @Override
    public AdmissionEntity queryAdmissionByOutpatientNo(String outpatientNo, Integer tenantId) {
        return admissionMapper.queryAdmissionByOutpatientNo(outpatientNo, tenantId);
    }

    @Override
    public AdmissionEntity queryAdmissionByPrescriptionNo(String prescriptionNo) {
        return admissionMapper.queryAdmissionByPrescriptionNo(prescriptionNo);
    }

    @Override
    public ResponseData updateOutAdmission(JSONObject jsonObject) {
        // Marks the admission received, as directReception does, but without the online-source
        // rule, the reservation update or the message.
        QueryWrapper<AdmissionEntity> queryWrapperAdmission = new QueryWrapper<>();
        queryWrapperAdmission.eq("outpatient_no", jsonObject.getString("outpatientNo"));
        AdmissionEntity admissionEntity = admissionMapper.selectOne(queryWrapperAdmission);
        // A missing admission gives an error, and an archived or treated one returns success with
        // a note and no update.
        if (ObjectUtils.isEmpty(admissionEntity))
            return ResponseData.error("挂号信息查询失败！");
        if (AdmissionStatusEnum.ARCHIVED.getValue().equals(admissionEntity.getStatus()))
            return ResponseData.success(AdmissionStatusEnum.ARCHIVED.getDesc());
        if (AdmissionStatusEnum.TREATNENTED.getValue().equals(admissionEntity.getStatus()))
            return ResponseData.success("已经接诊");
        admissionEntity.setStatus(AdmissionStatusEnum.TREATNENTED.getValue());
        admissionEntity.setVisitTime(DateUtils.getCurrentDate());
        admissionMapper.updateById(admissionEntity);
        return ResponseData.success();
    }
}
