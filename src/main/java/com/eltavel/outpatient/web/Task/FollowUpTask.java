/*
 * Generates daily follow-up tasks for patients whose medication is about to run out or has
 * recently run out, but only on the server whose address matches the configured followUp.serverIp.
 * The scheduler fires createTask, which checks the host address and lets checkByLast scan
 * per-patient, per-drug dispense history from the mapper. The found task entities are then
 * inserted in one batch. A drug's end date merges consecutive dispenses whose dates overlap, and
 * the task type comes from comparing that end date with today shifted by the patient's day
 * offsets. checkByTotal applies the same date rules to another query and builds a separate entity
 * per drug.
 */
package com.eltavel.outpatient.web.Task;

import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.vo.TaskByDispense;
import com.eltavel.outpatient.api.vo.TaskByDrugVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, which lets the scheduler find and run createTask.
 */
@Component
public class FollowUpTask {

    private final static Logger log = LoggerFactory.getLogger(FollowUpTask.class);

    @Autowired
    private OutFollowUpTasksMapper tasksMapper;
    @Autowired
    private CommonRequest commonRequest;
    /**
     * Must equal the text form of InetAddress.getLocalHost().getHostAddress() for tasks to be
     * generated, so other nodes running the same schedule write nothing.
     */
    @Value("${followUp.serverIp}")
    private String serverIp;


    /**
     * 每天生成复诊回访任务，仅在指定ip的服务器上执行
     * 用药截止时间与当天+beforeEnd天数一致的为即将结束(1)，与当天-afterEnd天数一致的为已经结束(2)
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void createTask() throws ParseException {
        // The cron fields are second, minute, hour, day, month and weekday, so this runs at
        // 02:00:00 every day in the server's default time zone.
        System.out.println("============================================================开始生成任务");
        log.info("=========================FollowUpTask开始生成任务========================");
//        配置服务器指定ip
        String localHostIp = this.getLocalHostIp();
        // Plain string comparison of the textual address; on a mismatch nothing is generated and
        // the actual address is logged.
        if (serverIp.equals(localHostIp)) {
            List<OutFollowUpTasksEntity> list = new ArrayList<OutFollowUpTasksEntity>();
            //最后一次配药
            this.checkByLast(list);
            // The mapper insert is skipped when no patient qualifies, so it never receives an
            // empty batch.
            if (list.size() > 0) {
                tasksMapper.createTask(list);
            }
        } else {
            log.info("服务ip不对，ip地址============>{}",localHostIp);
        }

        log.info("=========================FollowUpTask结束生成任务========================");
    }

    /**
     * Any lookup failure is rethrown as BusinessException, which ends the scheduled run before any
     * task is built.
     */
    private String getLocalHostIp() {
        String ip;
        try {
            /**返回本地主机。*/
            InetAddress addr = InetAddress.getLocalHost();
            /**返回 IP 地址字符串（以文本表现形式）*/
            ip = addr.getHostAddress();
        } catch (Exception ex) {
            throw new BusinessException("定时生成复诊回访任务时，获取本地IP异常：" + ex.getMessage());

        }
        return ip;
    }

    /**
     * Fills list with at most one task per patient. Each drug whose accumulated medication days
     * exceed those already held by the patient's shared entity overwrites it and resets its follow
     * type. The type that decides whether the patient is added therefore belongs to the last drug
     * written into the entity.
     */
    private void checkByLast(List<OutFollowUpTasksEntity> list) throws ParseException {
        // Every generated task is written for tenant 1.
        Integer tenant = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(new Date());

        // One Calendar is reused for all date arithmetic; every use starts with setTime, so no
        // earlier value carries over.
        Calendar calendar = Calendar.getInstance();

        // Formatting today and parsing it back gives midnight of today, so the millisecond
        // comparisons below compare whole days against the parsed end dates.
        Date nowDay = format.parse(timeStr);
        List<TaskByPatientVo> taskByPatientVos = tasksMapper.queryDispenseDateByTaskLast();
        for (TaskByPatientVo taskByPatientVo : taskByPatientVos) {
            Integer userId = null;
            Integer patientId = null;
            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();
            // Shared by all drugs of this patient and overwritten as larger medication totals are
            // found.
            OutFollowUpTasksEntity entity = new OutFollowUpTasksEntity();
            for (TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()) {
                List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                String dispenseDate = null;
                String followUpDate = null;
                Integer medicationDays = 0;
                String opdId = null;
                String outpatientNo = null;
                String remark = null;
                // Walks the dispense records in list order. The first record seeds the end date
                // from its own follow-up date. Each later record is merged only while the
                // previously taken dispense date is not after that record's follow-up date, and
                // the first record that fails this stops the merge.
                for (int i = 0; i < dispenseList.size(); i++) {
                    TaskByDispense taskByDispense = dispenseList.get(i);
                    opdId = taskByDispense.getOpdId();
                    outpatientNo = taskByDispense.getOutpatientNo();
                    String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                    String voFollowUpDate = taskByDispense.getFollowUpDate();
                    if (dispenseDate == null) {
                        dispenseDate = voDispenseDateTime;
                        medicationDays = medicationDays + taskByDispense.getMedicationDays();
                        // Keeps only the leading ten characters, the yyyy-MM-dd part, so the value
                        // parses with the same pattern later; the string must be at least that
                        // long.
                        followUpDate = voFollowUpDate.substring(0, 10);
                    } else {
                        // SimpleDateFormat.parse reads the leading yyyy-MM-dd and ignores any time
                        // text after it, so full date-time strings compare as the start of their
                        // day.
                        long dspenseDateL = format.parse(dispenseDate).getTime();
                        long followUpDateL = format.parse(voFollowUpDate).getTime();
                        if (dspenseDateL > followUpDateL) {
                            break;
                        }
                        medicationDays = medicationDays + taskByDispense.getMedicationDays();
                        dispenseDate = voDispenseDateTime;
                        // The end date becomes this dispense date plus all days accumulated so
                        // far, not just this record's days. For example, 10 days from the first
                        // record and 7 from this one dispensed on day D give an end date of D+17.
                        calendar.setTime(format.parse(voDispenseDateTime));
                        calendar.add(Calendar.DATE, medicationDays);
                        followUpDate = format.format(calendar.getTime());
                        // i + 1 is the number of records merged up to this point.
                        remark = "此药有" + (i + 1) + "条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                    }

                }
                // Only a drug whose accumulated days exceed those already stored in the shared
                // entity replaces its contents.
                if (medicationDays > entity.getMedicationDays()) {
                    Integer type = null;
                    userId = taskByPatientVo.getUserId();
                    patientId = taskByPatientVo.getPatientId();
                    // Clears any type left by a previously stored drug, so the patient is added
                    // only if this drug itself matches an offset.
                    entity.setFollowType(type);
                    entity.setCreateTime(timeStr);
                    entity.setStatus(1);
                    entity.setUserId(userId);
                    entity.setPatientId(patientId);
                    entity.setTenantId(tenant);
                    entity.setDrugName(drugVo.getDrugName());
                    entity.setOpdId(opdId);
                    entity.setOutpatientNo(outpatientNo);
                    entity.setFollowUpDate(followUpDate);
                    entity.setMedicationDays(medicationDays);
                    if (StringUtils.isNotBlank(remark))
                        entity.setRemark(remark);
                    if (StringUtils.isNotBlank(followUpDate)) {
//                        判断是否规则开启任务
                        calendar.setTime(format.parse(followUpDate));
                        Date followUpDateTime = calendar.getTime();
                        // A type is considered only once today has reached the end date minus
                        // afterEndOver days; l <= 0 means that point is today or earlier.
                        calendar.add(Calendar.DATE, -afterEndOver);
                        long l = calendar.getTime().getTime() - nowDay.getTime();
                        if (l <= 0) {
                            calendar.setTime(nowDay);
                            // Type 1 when the end date lies exactly beforeEnd days ahead; with the
                            // check above this can only happen when beforeEnd is at most
                            // afterEndOver. For example, with beforeEnd 3, afterEndOver 5 and an
                            // end date of today+3, the check point is today-2 and passes, and
                            // today+3 matches.
                            calendar.add(Calendar.DATE, beforeEnd);
                            if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                                type = 1;
                            }
                            calendar.setTime(nowDay);
                            calendar.add(Calendar.DATE, -afterEnd);
                            // Type 2 when the end date was exactly afterEnd days ago; it is
                            // checked second, so it wins if both offsets hit the same date.
                            if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                                type = 2;
                            }
                            if (type != null) {
                                entity.setFollowType(type);
                            }
                        }
                    }
                }
            }
            // A patient whose stored drug matched neither offset gets no task.
            if (entity.getFollowType() != null)
                list.add(entity);
        }
    }

    /**
     * Merges dispenses from queryDispenseDateByTask the same way, but builds a fresh entity per
     * drug without medication days. It stops at the first drug that matches an offset, so each
     * patient yields at most one task.
     */
    private void checkByTotal(List< OutFollowUpTasksEntity > list) throws ParseException {
        Integer tenant = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(new Date());

        Calendar calendar = Calendar.getInstance();

        Date nowDay = format.parse(timeStr);
        List< TaskByPatientVo > taskByPatientVos = tasksMapper.queryDispenseDateByTask();
        for (TaskByPatientVo taskByPatientVo : taskByPatientVos) {
            Integer userId = null;
            Integer patientId = null;
            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();
            for (TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()) {
                List< TaskByDispense > dispenseList = drugVo.getDispenseList();
                String dispenseDate = null;
                String followUpDate = null;
                Integer medicationDays = 0;
                String opdId = null;
                String outpatientNo = null;
                String remark = null;
                for (int i = 0; i < dispenseList.size(); i++) {
                    TaskByDispense taskByDispense = dispenseList.get(i);
                    opdId = taskByDispense.getOpdId();
                    outpatientNo = taskByDispense.getOutpatientNo();
                    String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                    String voFollowUpDate = taskByDispense.getFollowUpDate();
                    if (dispenseDate == null) {
                        dispenseDate = voDispenseDateTime;
                        medicationDays = medicationDays + taskByDispense.getMedicationDays();
                        followUpDate = voFollowUpDate.substring(0, 10);
                    } else {
                        long dspenseDateL = format.parse(dispenseDate).getTime();
                        long followUpDateL = format.parse(voFollowUpDate).getTime();
                        if (dspenseDateL > followUpDateL) {
                            break;
                        }
                        medicationDays = medicationDays + taskByDispense.getMedicationDays();
                        dispenseDate = voDispenseDateTime;
                        calendar.setTime(format.parse(voDispenseDateTime));
                        calendar.add(Calendar.DATE, medicationDays);
                        followUpDate = format.format(calendar.getTime());
                        remark = "此药有" + (i + 1) + "条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                    }
                }
                if (StringUtils.isNotBlank(followUpDate)) {
//                        判断是否规则开启任务
                    calendar.setTime(format.parse(followUpDate));
                    Date followUpDateTime = calendar.getTime();
                    calendar.add(Calendar.DATE, -afterEndOver);
                    long l = calendar.getTime().getTime() - nowDay.getTime();
                    if (l <= 0) {
                        // The type is local to each drug here, so no earlier drug's result carries
                        // into the next.
                        Integer type = null;
                        calendar.setTime(nowDay);
                        calendar.add(Calendar.DATE, beforeEnd);
                        if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                            type = 1;
                        }
                        calendar.setTime(nowDay);
                        calendar.add(Calendar.DATE, -afterEnd);
                        if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                            type = 2;
                        }
                        if (type != null) {
                            userId = taskByPatientVo.getUserId();
                            patientId = taskByPatientVo.getPatientId();
                            OutFollowUpTasksEntity entity = new OutFollowUpTasksEntity();
                            entity.setFollowType(type);
                            entity.setCreateTime(timeStr);
                            entity.setStatus(1);
                            entity.setUserId(userId);
                            entity.setPatientId(patientId);
                            entity.setTenantId(tenant);
                            entity.setDrugName(drugVo.getDrugName());
                            entity.setOpdId(opdId);
                            entity.setOutpatientNo(outpatientNo);
                            entity.setFollowUpDate(followUpDate);
                            if (StringUtils.isNotBlank(remark))
                                entity.setRemark(remark);
                            list.add(entity);
                            // Leaves the drug loop, so the remaining drugs of this patient are not
                            // checked.
                            break;
                        }
                    }
                }
            }
        }
    }
}
