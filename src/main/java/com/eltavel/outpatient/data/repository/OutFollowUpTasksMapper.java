package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.excel.TestExcel;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 随访任务 out_follow_up_tasks
 */
public interface OutFollowUpTasksMapper extends BaseMapper<OutFollowUpTasksEntity> {

    /**
     * 按配药日期与患者姓名查询发药记录，参数键：drugTime、patientNames
     */
    List<TestExcel> export2(Map<String, Object> param);

    /**
     * 客服负责的患者
     */
    List<OutCustomerServiceSettingsEntity> queryMyPatientDetail(@Param("userId") Integer userId);

    /**
     * 按患者id查询发药记录（patientIds 可能为空）
     */
    List<TaskByPatientVo> queryDispenseDateByPatientId(@Param("patientIds") List<Integer> patientIds);

    /**
     * 最后一次配药的发药记录
     */
    List<TaskByPatientVo> queryDispenseDateByTaskLast();

    /**
     * 全部发药记录
     */
    List<TaskByPatientVo> queryDispenseDateByTask();

    /**
     * 任务对应患者的发药记录
     */
    List<TaskByPatientVo> queryDispenseDateByTaskDetail(OutFollowUpTasksEntity entity);

    /**
     * 批量生成随访任务
     */
    int createTask(@Param("list") List<OutFollowUpTasksEntity> list);

    /**
     * 新增随访任务
     */
    int outFollowUpTasksSave(OutFollowUpTasksEntity entity);

    /**
     * 查询随访任务
     */
    List<OutFollowUpTasksEntity> outFollowUpTasksSelect(OutFollowUpTasksEntity entity);

    /**
     * 随访任务详情（含药品列表）
     */
    List<OutFollowUpTasksVo> queryTaskDetail(OutFollowUpTasksEntity entity);

    /**
     * 删除随访任务
     */
    int outFollowUpTasksDelete(OutFollowUpTasksEntity entity);
}
