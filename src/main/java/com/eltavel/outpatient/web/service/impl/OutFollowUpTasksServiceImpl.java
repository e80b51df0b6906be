/*
 * Serves follow-up tasks: saving, paged listing, a detail view, completion and deletion. Listing
 * first reads the follow-up group leader parameter from the system service and flags the request
 * when the caller's user id is in it, then pages the mapper query. The detail view adds a
 * medication end date, total days and a remark to the first detail's drugs by the same merge rule
 * as the settings service's task check. Completing a task stamps its finish time and, when it is
 * marked as the end, disables the patient's customer service settings.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.SysParamVo;
import com.eltavel.outpatient.api.vo.TaskByDispense;
import com.eltavel.outpatient.api.vo.TaskByDrugVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicineDrugsVo;
import com.eltavel.outpatient.data.repository.OutCustomerServiceSettingsMapper;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.OutFollowUpTasksService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutFollowUpTasksServiceImpl implements OutFollowUpTasksService {

    @Resource
    private OutFollowUpTasksMapper outFollowUpTasksMapper;

    /**
     * Used only when a completed task is marked as the end.
     */
    @Autowired
    private OutCustomerServiceSettingsMapper customerServiceSettingsMapper;

    @Autowired
    private SysServiceFeign sysServiceFeign;

    @Override
    public void outFollowUpTasksSave(OutFollowUpTasksEntity entity) {
        outFollowUpTasksMapper.outFollowUpTasksSave(entity);
    }

    @Override
    public PageInfo<OutFollowUpTasksEntity> outFollowUpTasksSelect(OutFollowUpTasksEntity entity) {
        ResponseData<SysParamVo> followGroupLeader = sysServiceFeign.sysParamSelectByName("follow_group_leader", entity.getTenantId());
        String value = followGroupLeader.getData().getValue();
        // The parameter value must be present and is split on commas with exact text matching: in
        // "3,5" user 5 matches, but "3, 5" yields " 5", which does not.
        List<String> ids = Arrays.asList(value.split(","));
        if(ids.contains(entity.getReqUserId()+"")){
            entity.setIsGroupLeader(1);
        }
        // Paging starts after the remote lookup so it binds to the mapper query that follows.
        PageHelper.startPage(entity.getCurrent(), entity.getSize());
        List<OutFollowUpTasksEntity> list = outFollowUpTasksMapper.outFollowUpTasksSelect(entity);
        PageInfo<OutFollowUpTasksEntity> pageInfo = new PageInfo<>(list);
        return pageInfo;
    }

    /**
     * Only the first returned detail has its drug list filled in; any others are returned as read.
     */
    @Override
    public List<OutFollowUpTasksVo> queryTaskDetail(OutFollowUpTasksEntity entity) throws ParseException {
        List<OutFollowUpTasksVo> outFollowUpTasksVos = outFollowUpTasksMapper.queryTaskDetail(entity);
        if(outFollowUpTasksVos.size() > 0){
            OutFollowUpTasksVo outFollowUpTasksVo = outFollowUpTasksVos.get(0);
            List<WesternMedicineDrugsVo> drugList = outFollowUpTasksVo.getDrugList();
            Integer id = entity.getId();
            // Without a task id from the caller, the first detail's id is used so the dispense
            // query below targets that task.
            if(id == null){
                entity.setId(outFollowUpTasksVo.getId());
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeStr = format.format(new Date());
            Calendar calendar = Calendar.getInstance();
            Date nowDay = format.parse(timeStr);
            List<TaskByPatientVo> taskByPatientVos = outFollowUpTasksMapper.queryDispenseDateByTaskDetail(entity);
            List<OutFollowUpTasksEntity> list = new ArrayList<>();

            for(TaskByPatientVo taskByPatientVo : taskByPatientVos){
                for(TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()){
                    String voDrugNo = drugVo.getDrugNo();
                    for(WesternMedicineDrugsVo westernMedicineDrugsVo : drugList){
                        String drugNo = westernMedicineDrugsVo.getDrugNo();
                        // Drugs are paired by drug number; each matching entry of the detail's
                        // list is updated in place, which is how the returned details carry the
                        // results.
                        if(voDrugNo.equals(drugNo)){
                            List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                            String dispenseDate = null;
                            String followUpDate = null;
                            // Days start at 0 here, but the first row overwrites them with its own
                            // days and skips straight to the next row.
                            Integer medicationDays = 0;
                            String remark = null;
                            for(int i = 0; i < dispenseList.size();i++){
                                TaskByDispense taskByDispense = dispenseList.get(i);
                                String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                                String voFollowUpDate = taskByDispense.getFollowUpDate();
                                Integer voMedicationDays = taskByDispense.getMedicationDays();
                                if(dispenseDate == null){
                                    dispenseDate = voDispenseDateTime;
                                    followUpDate = voFollowUpDate.substring(0,10);
                                    medicationDays = voMedicationDays;
                                    continue;
                                }else{
                                    // Same merge as the task check: stop at a row whose follow-up
                                    // date is before the previous dispense date, else add its
                                    // days; e.g. days 0 and 8, ten days each, end on day 28.
                                    long dspenseDateL = format.parse(dispenseDate).getTime();
                                    long followUpDateL = format.parse(voFollowUpDate).getTime();
                                    //上次发药时间晚于本条随访时间，中断计算
                                    if(dspenseDateL > followUpDateL){
                                        break;
                                    }
                                    medicationDays = medicationDays+taskByDispense.getMedicationDays();
                                    dispenseDate = voDispenseDateTime;
                                    //随访时间体现用药结束的时间
                                    calendar.setTime(format.parse(voDispenseDateTime));
                                    calendar.add(Calendar.DATE,medicationDays);
                                    followUpDate = format.format(calendar.getTime());
                                    remark = "此药有"+(i+1)+"条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                                }


                            }
                            if(StringUtils.isNotBlank(followUpDate)){
                                // The dispense date written is that of the last merged row.
                                westernMedicineDrugsVo.setDispenseDateTime(dispenseDate);
                                westernMedicineDrugsVo.setEndTime(followUpDate);
                                westernMedicineDrugsVo.setRemark(remark);
                                // With a single row, the end time is that row's own follow-up date
                                // and the remark stays null.
                                westernMedicineDrugsVo.setTotalMedicationDays(medicationDays+"");
                            }

                        }
                    }
                }
            }
        }
        return outFollowUpTasksVos;
    }

    @Override
    public void outFollowUpTasksUpdate(OutFollowUpTasksEntity entity) {
        // The finish time is stamped on every update, whether or not the task is marked as the
        // end.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        entity.setFinishTime(format.format(new Date()));
        outFollowUpTasksMapper.update(entity,Wrappers.<OutFollowUpTasksEntity>lambdaUpdate()
                .eq(OutFollowUpTasksEntity::getId,entity.getId()));
        //如果随访任务完成，客服任务同时修改
        Integer isEnd = entity.getIsEnd();
        // isEnd must not be null, because comparing the Integer with 1 unboxes it.
        if(isEnd == 1){
            OutCustomerServiceSettingsEntity customer = new OutCustomerServiceSettingsEntity();
            customer.setEnable(0);
            // Disables every customer service setting of this patient within the entity's tenant.
            customerServiceSettingsMapper.update(customer,Wrappers.<OutCustomerServiceSettingsEntity>lambdaUpdate()
                    .eq(OutCustomerServiceSettingsEntity::getPatientId,entity.getPatientId())
                        .eq(OutCustomerServiceSettingsEntity::getTenantId,entity.getTenantId()));
        }
    }

    @Override
    public void outFollowUpTasksDelete(OutFollowUpTasksEntity entity) {
        outFollowUpTasksMapper.outFollowUpTasksDelete(entity);
    }
}
