/*
 * Keeps one follow-up rule set per department and can derive follow-up tasks from dispensing
 * history. Save, select and update each find the creating doctor's department through the system
 * service client, passing the tenant id as text, and key the settings by that department. Select
 * stores a default rule set the first time a department has none. The private task check merges
 * each drug's dispense rows into one medication end date, creates a task when today is exactly
 * beforeEnd days before or afterEnd days after it, and inserts all tasks in one batch.
 */
package com.eltavel.outpatient.web.service.impl;

import cn.hutool.core.bean.BeanUtil;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.OutFollowUpSettingsEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDoctorDto;
import com.eltavel.outpatient.api.sysModel.respones.SysDoctorIdVo;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.TaskByDispense;
import com.eltavel.outpatient.api.vo.TaskByDrugVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;
import com.eltavel.outpatient.data.repository.OutFollowUpSettingsMapper;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.OutFollowUpSettingsService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutFollowUpSettingsServiceImpl implements OutFollowUpSettingsService {

    @Resource
    private OutFollowUpSettingsMapper outFollowUpSettingsMapper;

    @Autowired
    private SysServiceFeign sysServiceFeign;

    @Autowired
    private OutFollowUpTasksMapper tasksMapper;

    /**
     * Needs createId and tenantId; the looked-up department id must be numeric text, or
     * Integer.parseInt throws before the insert.
     */
    @Override
    public void outFollowUpSettingsSave(OutFollowUpSettingsEntity entity) {
        Integer createId = entity.getCreateId();
        SysDoctorDto doctorDto = new SysDoctorDto();
        doctorDto.setId(createId);
        ResponseData responseData = sysServiceFeign.doctorById(doctorDto, entity.getTenantId()+"");
        SysDoctorIdVo vo = BeanUtil.toBean(responseData.getData(), SysDoctorIdVo.class);
        entity.setDeptId(Integer.parseInt(vo.getDepartmentId()));
        outFollowUpSettingsMapper.insert(entity);
    }

    @Override
    public OutFollowUpSettingsEntity outFollowUpSettingsSelect(OutFollowUpSettingsEntity entity) throws ParseException {
        Integer createId = entity.getCreateId();
        SysDoctorDto doctorDto = new SysDoctorDto();
        doctorDto.setId(createId);
        ResponseData responseData = sysServiceFeign.doctorById(doctorDto, entity.getTenantId()+"");
        // Unlike save, the department id is read from the response data as a raw map, so that data
        // must be a HashMap or the cast fails.
        HashMap map = (HashMap)responseData.getData();
        List<OutFollowUpSettingsEntity> list = outFollowUpSettingsMapper.selectList(Wrappers.<OutFollowUpSettingsEntity>lambdaQuery()
                .eq(OutFollowUpSettingsEntity::getDeptId,map.get("departmentId")));
        // The defaults are written onto the incoming entity, so any other fields it carries are
        // inserted too and that same object is returned.
        if(list.size() == 0){//如果出现未创建的情况下，创建默认规则
            entity.setBeforeEnd(3);//用药结束前3天
            entity.setAfterEnd(3);//用药结束后3天
            entity.setAfterEndOver(15);//用药结束前15天内才生成随访任务
            entity.setFollowUpInterval(7);//随访间隔7天
            entity.setDeptId(Integer.parseInt(map.get("departmentId")+""));
            outFollowUpSettingsMapper.insert(entity);
        }else{
            // If a department has several rows, only the first returned is used.
            entity = list.get(0);
        }
        return entity;
    }

    /**
     * Applies the entity's values to the settings rows of the caller's department, found as in
     * select; the entity's own department id does not choose the rows.
     */
    @Override
    public void outFollowUpSettingsUpdate(OutFollowUpSettingsEntity entity) throws ParseException {
        Integer createId = entity.getCreateId();
        SysDoctorDto doctorDto = new SysDoctorDto();
        doctorDto.setId(createId);
        ResponseData responseData = sysServiceFeign.doctorById(doctorDto, entity.getTenantId()+"");
        HashMap map = (HashMap)responseData.getData();
        outFollowUpSettingsMapper.update(entity,Wrappers.<OutFollowUpSettingsEntity>lambdaUpdate()
                .eq(OutFollowUpSettingsEntity::getDeptId,map.get("departmentId")));

    }

    /**
     * Dates are compared by day: today is formatted and parsed back to midnight, and parsing with
     * this pattern reads only the leading year-month-day of a date-time string.
     */
    private void checkTask() throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(new Date());
        Calendar calendar = Calendar.getInstance();
        Date nowDay = format.parse(timeStr);
        List<TaskByPatientVo> taskByPatientVos = tasksMapper.queryDispenseDateByTask();
        List<OutFollowUpTasksEntity> list = new ArrayList<>();
        for(TaskByPatientVo taskByPatientVo : taskByPatientVos){
            Integer userId = null;
            Integer patientId = null;
            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();
            for(TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()){
                List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                String dispenseDate = null;
                String followUpDate = null;
                Integer medicationDays = null;
                String opdId = null;
                String outpatientNo = null;
                String remark = null;
                for(int i = 0; i < dispenseList.size();i++){
                    TaskByDispense taskByDispense = dispenseList.get(i);
                    // These ids are read before the break check, so a task keeps the ids of the
                    // last row read, even one that ended the merge.
                    opdId = taskByDispense.getOpdId();
                    outpatientNo = taskByDispense.getOutpatientNo();
                    String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                    String voFollowUpDate = taskByDispense.getFollowUpDate();
                    if(dispenseDate == null){
                        dispenseDate = voDispenseDateTime;
                        // The first row's follow-up date, cut to ten characters, is the starting
                        // end date, so that text must be at least that long.
                        followUpDate = voFollowUpDate.substring(0,10);
                        medicationDays = taskByDispense.getMedicationDays();
                    }else{
                        // Example, in days from the first dispense: rows dispensed on day 0 and
                        // day 8, ten days each, the second with follow-up on day 18. Day 0 is not
                        // after day 18, so the days sum to 20 and the end becomes day 8 + 20 = day
                        // 28.
                        long dspenseDateL = format.parse(dispenseDate).getTime();
                        long followUpDateL = format.parse(voFollowUpDate).getTime();
                        //上次发药时间晚于本条随访时间，中断计算
                        if(dspenseDateL > followUpDateL){
                            // Rows after one whose follow-up date falls before the previous
                            // dispense date are ignored for this drug.
                            break;
                        }
                        medicationDays = medicationDays+taskByDispense.getMedicationDays();
                        dispenseDate = voDispenseDateTime;
                        //随访时间体现用药结束的时间
                        calendar.setTime(format.parse(voDispenseDateTime));
                        // The end date is the latest dispense date plus the days of all merged
                        // rows, not only this row's days.
                        calendar.add(Calendar.DATE,medicationDays);
                        followUpDate = format.format(calendar.getTime());
                        remark = "此药有"+(i+1)+"条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                    }
                }
                if(StringUtils.isNotBlank(followUpDate)){
                    calendar.setTime(format.parse(followUpDate));
                    //与当前日期比较
                    Date followUpDateTime = calendar.getTime();
                    // Steps back afterEndOver days from the end; the check below passes only from
                    // that day onward, e.g. end on day 30 with 15 opens on day 15.
                    calendar.add(Calendar.DATE,-afterEndOver);
                    long l = calendar.getTime().getTime() - nowDay.getTime();
                    //距用药结束超过afterEndOver天的不生成随访任务
                    if(l <= 0){
                        Integer type = null;
                        calendar.setTime(nowDay);
                        // Type 1 when the end is exactly beforeEnd days ahead, type 2 when it was
                        // exactly afterEnd days ago; with the default 3 and 3, an end on day 13
                        // matches on day 10 and on day 16. If both match, type 2 wins as it is
                        // checked second.
                        calendar.add(Calendar.DATE,beforeEnd);
                        if(calendar.getTime().getTime() - followUpDateTime.getTime() == 0){//用药结束前
                            type = 1;
                        }
                        calendar.setTime(nowDay);
                        calendar.add(Calendar.DATE,-afterEnd);
                        if(calendar.getTime().getTime() - followUpDateTime.getTime() == 0){//用药结束后n天
                            type = 2;
                        }
                        if(type != null){//生成随访任务
                            userId = taskByPatientVo.getUserId();
                            patientId = taskByPatientVo.getPatientId();
                            OutFollowUpTasksEntity entity = new OutFollowUpTasksEntity();
                            entity.setFollowType(type);
                            entity.setCreateTime(timeStr);
                            entity.setStatus(1);
                            entity.setUserId(userId);
                            entity.setPatientId(patientId);
                            // Every generated task gets tenant id 1, whatever tenant the patient
                            // came from.
                            entity.setTenantId(1);
                            entity.setDrugName(drugVo.getDrugName());
                            entity.setOpdId(opdId);
                            entity.setOutpatientNo(outpatientNo);
                            entity.setFollowUpDate(followUpDate);
                            // The remark exists only when at least one later row was merged.
                            if(StringUtils.isNotBlank(remark)){
                                entity.setRemark(remark);
                            }
                            list.add(entity);
                            // Leaves the drug loop, so one run creates at most one task per
                            // patient, for the first drug that matches.
                            break;
                        }
                    }
                }

            }
        }
        if(list.size() > 0){
            // Reached only when tasks exist, so an empty list never goes to the mapper.
            tasksMapper.createTask(list);
        }

    }

    @Override
    public void outFollowUpSettingsDelete(OutFollowUpSettingsEntity entity) {
        outFollowUpSettingsMapper.outFollowUpSettingsDelete(entity);
    }
}
