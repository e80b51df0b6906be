package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.admission.OutVisitAllRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutpatientWorkloadDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionPatientDto;
import com.eltavel.outpatient.api.dto.admission.QueryReadyVisitDto;
import com.eltavel.outpatient.api.dto.admission.QueryRevenueDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.ExportAdmissionVo;
import com.eltavel.outpatient.api.vo.admission.ExportPatientHistoryDiag;
import com.eltavel.outpatient.api.vo.admission.ExportRevenueVo;
import com.eltavel.outpatient.api.vo.admission.ExportVisitCount;
import com.eltavel.outpatient.api.vo.admission.OutVisitAllRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.QueryRevenueVo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 挂号（就诊）记录 out_admission
 */
public interface AdmissionMapper extends BaseMapper<AdmissionEntity> {

    /**
     * 门（急）诊诊疗信息导出数据
     */
    List<ExportAdmissionVo> selectExportAdmission(OutVisitAllRecordDto dto);

    /**
     * 需要定时归档的门诊编号
     */
    List<String> selectArchivedList(@Param("startDate") String startDate, @Param("endDate") String endDate);

    /**
     * 患者历史诊断导出数据
     */
    List<ExportPatientHistoryDiag> selectPatientHistoryDiag(OutVisitAllRecordDto dto);

    /**
     * 按医生导出收入明细
     */
    List<ExportRevenueVo> exportRevenueListByDoctor(QueryRevenueDto dto);

    /**
     * 按科室导出收入明细
     */
    List<ExportRevenueVo> exportRevenueListByDept(QueryRevenueDto dto);

    /**
     * 年度总收入
     */
    BigDecimal getYearTotalRevenue(QueryRevenueDto dto);

    /**
     * 收入报表（按医生）
     */
    List<QueryRevenueVo> selectRevenueListGroupByDoctor(QueryRevenueDto dto);

    /**
     * 收入报表（按科室）
     */
    List<QueryRevenueVo> selectRevenueListGroupByDept(QueryRevenueDto dto);

    /**
     * 待就诊列表
     */
    List<QueryReadyVisitVo> selectReadyVisitList(QueryReadyVisitDto dto);

    /**
     * 门诊工作量
     */
    List<OutpatientWorkloadVo> selectOutpatientWorkload(OutpatientWorkloadDto dto);

    /**
     * 门诊全部记录（分页）
     */
    List<OutVisitAllRecordVo> selectAllList(@Param("page") Page<OutVisitAllRecordVo> page, @Param("dto") OutVisitAllRecordDto dto);

    /**
     * 医生就诊人次
     */
    List<ExportVisitCount> selectVisitCount(OutVisitRecordDto dto);

    /**
     * 门诊日志（分页，size 为 -1 时不分页）
     */
    List<OutVisitRecordVo> selectOutVisitRecordList(@Param("page") Page<OutVisitRecordVo> page, @Param("dto") OutVisitRecordDto dto);

    /**
     * 今日接诊患者
     */
    List<AdmissionPatientVo> queryTodayAdmissionPatient(QueryAdmissionPatientDto dto);

    /**
     * 历史接诊患者
     */
    List<AdmissionPatientVo> queryHistoryAdmissionPatient(QueryAdmissionDto dto);

    /**
     * 挂号列表
     */
    List<AdmissionPatientVo> queryAdmission(QueryAdmissionDto dto);

    /**
     * 按挂号id或门诊编号查询挂号单
     */
    AdmissionEntity queryAdmissionByIdOrOutpatientNo(@Param("idOrNo") String idOrNo, @Param("tenantId") Integer tenantId);

    /**
     * 按门诊编号查询挂号单
     */
    AdmissionEntity queryAdmissionByOutpatientNo(@Param("outpatientNo") String outpatientNo, @Param("tenantId") Integer tenantId);

    /**
     * 按处方编号查询挂号单
     */
    AdmissionEntity queryAdmissionByPrescriptionNo(@Param("prescriptionNo") String prescriptionNo);
}
