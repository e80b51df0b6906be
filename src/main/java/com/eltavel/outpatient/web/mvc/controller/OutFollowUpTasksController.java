/*
 * Serves the outpatient follow-up HTTP endpoints. It imports patients from a spreadsheet keyed by
 * 18-character ID numbers, exports medication rows driven by an uploaded spreadsheet, and returns
 * a paged "my patients" list in which each patient carries a next follow-up date. The task query,
 * detail and update endpoints only stamp tenant and user from CommonRequest before passing the
 * call on. queryMyPatient, checkByLast and checkByTotal share one method: they merge each drug's
 * dispense records into one medication span, then compare the resulting follow-up date with today
 * using the beforeEnd, afterEnd and afterEndOver day offsets from the mapper rows. The static
 * ID-number helpers feed importPatients.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.excel.TestExcel;
import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksEntity;
import com.eltavel.outpatient.api.model.OutFollowUpTasksVo;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.TaskByDispense;
import com.eltavel.outpatient.api.vo.TaskByDrugVo;
import com.eltavel.outpatient.api.vo.TaskByPatientVo;
import com.eltavel.outpatient.data.repository.OutFollowUpTasksMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutFollowUpTasksService;
import com.eltavel.outpatient.web.service.PatientService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class OutFollowUpTasksController {

    @Autowired
    private OutFollowUpTasksService outFollowUpTasksService;
    @Autowired
    private OutFollowUpTasksMapper tasksMapper;
    @Autowired
    private PatientMapper patientMapper;
    @Autowired
    private PatientService patientService;
    @Autowired
    private CommonRequest commonRequest;

    /**
     * Reads every sheet of an uploaded .xlsx and skips the first row of each. It maps card number
     * (column index 4) to name (index 3), then creates patients for 18-character card numbers that
     * have no row under tenant 1 yet. A missing cell or a non-text cell in those columns makes the
     * cell read throw, and the whole request fails before any patient is inserted.
     */
    @PostMapping("/import")
    public void importPatients(@RequestPart("file") MultipartFile file, HttpServletResponse response) throws IOException {
        InputStream inputStream = file.getInputStream();
        XSSFWorkbook workbook = new XSSFWorkbook(inputStream);
        workbook.getSheetAt(0);
        Map<String, String> param = new HashMap<>();
        for (Sheet rows : workbook) {
            // Per-sheet row counter used only to skip the header row.
            Integer count = 0;
            for (Row row :rows){
                if (count < 1) {
                    count++;
                    continue;
                }
                String patientName = row.getCell(3).getStringCellValue();
                String cardNo = row.getCell(4).getStringCellValue();
                // containsKey keeps the name from the first row seen for a card number, so later
                // duplicates in the file are ignored.
                if (!param.containsKey(cardNo)) {
                    param.put(cardNo,patientName);
                }
            }
        }
        workbook.close();
        List<PatientEntity> patientList = new ArrayList<>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Other lengths are skipped because the helpers below read fixed positions in an
            // 18-character number and throw otherwise.
            if (key.length() != 18) {
                continue;
            }
            // Only card numbers with a count of 0 for tenant 1 become new patients.
            Integer i = patientMapper.selectCount(Wrappers.<PatientEntity>lambdaQuery()
                    .eq(PatientEntity::getTenantId, 1)
                    .eq(PatientEntity::getCardNo, key));
            if (i == 0) {
                PatientEntity patient = new PatientEntity();
                patient.setCardNo(key);
                patient.setName(value);
                patient.setTenantId(1);
                patient.setCardType("1");
                // Age, birthday and sex are all derived from the card number by the static helpers
                // below.
                int age = calculateAge(key);
                patient.setAge(age);
                String birthDate = getBirthDate(key);
                patient.setBirthday(birthDate);
                Integer gender = getGender(key);
                patient.setSex(gender + "");
                patient.setRemark("23年无档案患者");
                patientMapper.update(patient, Wrappers.<PatientEntity>lambdaUpdate()
                        .eq(PatientEntity::getTenantId, 1)
                        .eq(PatientEntity::getCardNo, key));
                patientList.add(patient);
            }
        }
        // All new patients are handed over in one call after the loop, so an exception partway
        // through the entries means insertImport is never reached.
        patientService.insertImport(patientList);
    }

    // 根据身份证号获取性别
    public static Integer getGender(String idCard) {
        // Position 16, the 17th character, carries the sex digit: odd returns 1 and even returns
        // 2. For example, a digit 7 gives 7 % 2 = 1 and so returns 1, while a digit 4 returns 2.
        // Null or any length other than 18 throws IllegalArgumentException.
        if (idCard == null || idCard.length() != 18) {
            throw new IllegalArgumentException("Invalid ID card number. It should be 18 characters long.");
        }

        char genderChar = idCard.charAt(16);
        int genderDigit = Character.getNumericValue(genderChar);

        return (genderDigit % 2 == 0) ? 2 : 1;
    }

    // 计算当前年龄
    public static int calculateAge(String idCard) {
        // Parses the yyyyMMdd birth date taken from the card and subtracts the calendar years. It
        // then takes off one more year if this year's month and day have not been reached.
        // Example: someone born on the 20th of a month, checked on the 10th of that same month
        // thirty calendar years later, gets 30 - 1 = 29; on the 20th itself it stays 30. Both
        // months come from Date on the same zero-based scale, so the offset cancels out.
        String birthDateStr = getBirthDate(idCard);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date birthDate = null;
        try {
            birthDate = format.parse(birthDateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date currentDate = getCurrentDate();
        int age = currentDate.getYear() - birthDate.getYear();
        // 今年生日未到则减一岁
        if (currentDate.getMonth() < birthDate.getMonth()
                || (currentDate.getMonth() == birthDate.getMonth() && currentDate.getDate() < birthDate.getDate())) {
            age--;
        }
        
        return age;
    }

    // 根据身份证号获取生日
    public static String getBirthDate(String idCard) {
        // Characters 6 through 13 hold the birth date as yyyyMMdd, and calculateAge parses it in
        // that layout. A string shorter than 14 characters throws StringIndexOutOfBoundsException.
        System.out.println(idCard);
        String birthDate = idCard.substring(6, 14);
        return birthDate;
    }

    // 获取当前日期
    public static Date getCurrentDate() {
        // Current instant in the default time zone; calculateAge compares its year, month and day
        // fields with the birth date.
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * 按上传表格中的用药日期与患者姓名查询数据并导出
     */
    @PostMapping("/export2")
    public void export2(@RequestPart("file") MultipartFile file, HttpServletResponse response) throws IOException {
        // Reads an uploaded .xlsx, skipping the first sheet entirely and the first row of every
        // other sheet, and groups patient names by medication date formatted as yyyy-MM-dd. Each
        // date then drives one tasksMapper.export2 query with that date and its names. All
        // returned rows are written to the response as one merged spreadsheet.
        InputStream inputStream = file.getInputStream();
        XSSFWorkbook workbook = new XSSFWorkbook(inputStream);
        workbook.getSheetAt(0);
        List<List<TestExcel>> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        HashMap<String, List<String>> paramMap = new HashMap<>();
        Set<String> nameList = new HashSet<>();
        // Sheet counter: only the first sheet is skipped.
        int c = 0;
        for (Sheet rows : workbook) {
            if (c == 0) {
                c++;
                continue;
            }
            Integer count = 0;
            for (Row row :rows){
                if (count < 1) {
                    count++;
                    continue;
                }

                // Column 0 is read as a date cell; a blank date yields null and the row is skipped
                // below.
                Date drugTime = row.getCell(0).getDateCellValue();
                String patientName = "";
                // Rows whose column 1 cannot be read as text are skipped rather than failing the
                // upload.
                try {
                    patientName = row.getCell(1).getStringCellValue();
                } catch (Exception e) {
                    continue;
                }

                System.out.println(patientName);
                if (drugTime == null) {
                    continue;
                }
                String drugTimeStr = format.format(drugTime);
                // Cuts the name at the first full-width opening parenthesis, so "ABC（x）" becomes
                // "ABC"; names without one are kept whole.
                patientName = patientName.substring(0, patientName.indexOf("（") == -1 ? patientName.length() : patientName.indexOf("（"));
                nameList.add(patientName);
                // Rows sharing a date, from any sheet, add their names to one list, duplicates
                // included.
                if (paramMap.containsKey(drugTimeStr)) {
                    List<String> strings = paramMap.get(drugTimeStr);
                    strings.add(patientName);
                }else {
                    List<String> strings = new ArrayList<>();
                    strings.add(patientName);
                    paramMap.put(drugTimeStr,strings);
                }
            }
        }
        workbook.close();
        List<TestExcel> dataList = new ArrayList<>();
        Map<String, List<String>> checkMap = new HashMap<>();
        for (String key : paramMap.keySet()) {
            List<String> strings = paramMap.get(key);
            Map<String, Object> param = new HashMap<>();
            param.put("drugTime",key);
            param.put("patientNames",strings);
            // One query per distinct date; the mapper statement receives the keys drugTime and
            // patientNames.
            List<TestExcel> testExcels = tasksMapper.export2(param);
            dataList.addAll(testExcels);
            // When fewer rows than names come back, checkMap gathers, per date, the names that
            // have no returned row.
            if (testExcels.size() < strings.size()) {
                List<String> collect = testExcels.stream().map(TestExcel::getName).collect(Collectors.toList());
                for (String string : strings) {
                    if (!collect.contains(string)) {
                        if (checkMap.containsKey(key)) {
                            List<String> missingNames = checkMap.get(key);
                            missingNames.add(string);
                        }else {
                            List<String> missingNames = new ArrayList<>();
                            missingNames.add(string);
                            checkMap.put(key,missingNames);
                        }
                    }
                }
            }
        }
        list.add(dataList);
        // list holds only dataList, so list.get(0) is every row from all dates in the order the
        // HashMap yields the dates, not spreadsheet order.
        EasyExcelUtil.exportExcelMerge2(response, "腹透","腹透",list.get(0),TestExcel.class);
    }

    /**
     * 查询我的患者，涵盖患者基本信息
     */
    @PostMapping(value = "/out/follow/up/tasks/queryMyPatient")
    public ResponseData<PageInfo<OutCustomerServiceSettingsEntity>> queryMyPatient(@RequestBody @Valid OutFollowUpTasksEntity entity) throws ParseException {
        // Pages the current user's patient details and loads every listed patient's dispense
        // history grouped by drug. It then labels each patient with a task date chosen across
        // drugs. The label is that date if it is after today, a fixed past label if not, and a
        // no-purchase label for patients missing from the dispense results.
        Integer userId = commonRequest.getUserId();
        // PageHelper paginates only the next query, so startPage must stay directly before
        // queryMyPatientDetail; the dispense query after it runs unpaged.
        PageHelper.startPage(entity.getCurrent(),entity.getSize());
        List<OutCustomerServiceSettingsEntity> detailList = tasksMapper.queryMyPatientDetail(userId);
        List<Integer> patientIds = detailList.stream().map(OutCustomerServiceSettingsEntity::getPatientId).collect(Collectors.toList());
        List<TaskByPatientVo> taskByPatientVos = tasksMapper.queryDispenseDateByPatientId(patientIds);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(new Date());
        Calendar calendar = Calendar.getInstance();
        // nowDay is today cut to midnight by formatting and reparsing, so all later comparisons
        // are in whole days.
        Date nowDay = format.parse(timeStr);
        for (TaskByPatientVo taskByPatientVo : taskByPatientVos) {
            Integer patientId = null;
            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();
            long taskTime = 0;
            for (TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()) {
                List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                String dispenseDate = null;
                String followUpDate = null;
                Integer medicationDays = null;
                String opdId = null;
                String outpatientNo = null;
                String remark = null;
                // 在随访日期前再次购药的记录连续累加，遇到不重合的记录即停止
                for (int i = 0; i < dispenseList.size(); i++) {
                    TaskByDispense taskByDispense = dispenseList.get(i);
                    opdId = taskByDispense.getOpdId();
                    outpatientNo = taskByDispense.getOutpatientNo();
                    String voDispenseDateTime = taskByDispense.getDispenseDateTime();
                    String voFollowUpDate = taskByDispense.getFollowUpDate();
                    // The first record seeds the span with its dispense time, the first ten
                    // characters of its follow-up date and its medication days.
                    if (dispenseDate == null) {
                        dispenseDate = voDispenseDateTime;
                        followUpDate = voFollowUpDate.substring(0,10);
                        medicationDays = taskByDispense.getMedicationDays();
                        continue;
                    }
                    // parse reads only the leading yyyy-MM-dd, so time parts in these strings are
                    // ignored. A later record extends the span when the previous dispense date is
                    // on or before this record's follow-up date. Its days are added to the total,
                    // and the new follow-up date is this record's dispense date plus the running
                    // total. Example: 30 days, then a 20-day record bought on day 25, gives 50
                    // days and a follow-up on day 25 + 50 = 75. The first record that fails the
                    // test ends the loop.
                    long dspenseDateL = format.parse(dispenseDate).getTime();
                    long followUpDateL = format.parse(voFollowUpDate).getTime();
                    if (dspenseDateL <= followUpDateL) {
                        medicationDays = medicationDays + taskByDispense.getMedicationDays();
                        dispenseDate = voDispenseDateTime;
                        calendar.setTime(format.parse(voDispenseDateTime));
                        calendar.add(Calendar.DATE, medicationDays);
                        followUpDate = format.format(calendar.getTime());
                        remark = "此药有" + (i + 1) + "条数据在用药时间结束前再次购药，已根据用药天数内重合的时间累加计算用药结束时间";
                        continue;
                    }
                    break;
                }
                if (StringUtils.isNotBlank(followUpDate)) {
                    // If the follow-up date minus afterEndOver days is today or earlier, the
                    // candidate is the follow-up date plus beforeEnd days. If that is also not
                    // after today, the candidate becomes the follow-up date minus afterEnd days.
                    // Example with follow-up on day 10, afterEndOver 3, beforeEnd 2 and afterEnd
                    // 5: on day 8 the candidate is day 12, and on day 13 it is day 5. If the
                    // follow-up date minus afterEndOver is still in the future, this drug adds no
                    // candidate.
                    calendar.setTime(format.parse(followUpDate));
                    Date followUpDateTime = calendar.getTime();
                    // 随访时间减去afterEndOver天
                    calendar.add(Calendar.DATE, -afterEndOver);
                    long l = calendar.getTime().getTime() -nowDay.getTime();
                    if (l <= 0) {
                        // 随访时间加上beforeEnd天
                        calendar.setTime(followUpDateTime);
                        calendar.add(Calendar.DATE, beforeEnd);
                        if (calendar.getTime().getTime() - nowDay.getTime() <= 0) {
                            // 随访时间减去afterEnd天
                            calendar.setTime(followUpDateTime);
                            calendar.add(Calendar.DATE, -afterEnd);
                        }
                        // date holds taskTime before this drug's update. The first candidate is
                        // always taken, and a later, larger candidate replaces it only while the
                        // kept one is still after today.
                        Date date = new Date(taskTime);
                        if (taskTime == 0) {
                            taskTime = calendar.getTime().getTime();
                        }else if(taskTime < calendar.getTime().getTime() && date.getTime() - nowDay.getTime() > 0) {
                            taskTime = calendar.getTime().getTime();
                        }
                    }
                }
            }
            // A patient whose taskTime stayed 0 maps to the epoch, which is not after today, so it
            // also gets the past label.
            Date date = new Date(taskTime);
            String taskDate = "";
            if (date.getTime() - nowDay.getTime() > 0) {
                taskDate = format.format(date);
            }else{
                taskDate = "已过回访时间";
            }
            // Every detail row with the same patient id gets the label; the two ids are compared
            // by value through subtraction.
            for (int i = 0; i < detailList.size(); i++) {
                OutCustomerServiceSettingsEntity map = detailList.get(i);
                Integer id = map.getPatientId();
                Integer voPatientId = taskByPatientVo.getPatientId();
                if(voPatientId - id == 0){
                    map.setTaskDate(taskDate);
                }
            }
        }
        // Patients with no dispense group keep a blank task date and get the no-purchase label.
        detailList.forEach(item->{
            String taskDate = item.getTaskDate();
            if (StringUtil.isBlank(taskDate)) {
                item.setTaskDate("未购药");
            }
        });
        // detailList is the list PageHelper returned, so PageInfo reads the page totals from it.
        PageInfo<OutCustomerServiceSettingsEntity> pageInfo = new PageInfo(detailList);
        return ResponseData.success(pageInfo);
    }

    /**
     * Runs checkByLast into a fresh list and answers with a success result.
     */
    @RequestMapping("/out/follow/up/tasks/test")
    public ResponseData outFollowUpTasksSave() throws ParseException {
        List<OutFollowUpTasksEntity> list = new ArrayList<>();
        checkByLast(list);
        if (list.size() > 0) {
        }
        return ResponseData.success().save();
    }

    /**
     * 根据最近一条用药
     * @param list
     * @throws ParseException
     */
    private void checkByLast(List<OutFollowUpTasksEntity> list) throws ParseException {
        // Builds at most one candidate task per patient from the latest dispense data, always for
        // tenant 1. Each drug's dispense records are merged into one span as in queryMyPatient.
        // The drug with strictly more accumulated days than the current holder fills the patient's
        // entity, so on a tie the earlier drug keeps it. The entity is added only if its follow
        // type ends up set.
        Integer tenant = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(new Date());
        Calendar calendar = Calendar.getInstance();
        Date nowDay = format.parse(timeStr);
        List<TaskByPatientVo> taskByPatientVos = tasksMapper.queryDispenseDateByTaskLast();
        for (TaskByPatientVo taskByPatientVo : taskByPatientVos) {
            Integer userId = null;
            Integer patientId = null;
            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();
            OutFollowUpTasksEntity entity = new OutFollowUpTasksEntity();
            for (TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()) {
                List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                String dispenseDate = null;
                String followUpDate = null;
                // Starts at 0 and the first record's days are added to it; queryMyPatient assigns
                // them instead.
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
                        followUpDate = voFollowUpDate.substring(0,10);
                    }else{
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
                // A drug that wins this comparison first resets followType to null, so a later
                // drug with more days but no due date clears an earlier drug's type.
                if (medicationDays > entity.getMedicationDays()) {
                    Integer type = null;
                    userId = taskByPatientVo.getUserId();
                    patientId = taskByPatientVo.getPatientId();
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
                    if (StringUtils.isNotBlank(remark)) {
                        entity.setRemark(remark);
                    }
                    if (StringUtils.isNotBlank(followUpDate)) {
                        calendar.setTime(format.parse(followUpDate));
                        Date followUpDateTime = calendar.getTime();
                        // 随访时间减去afterEndOver天
                        calendar.add(Calendar.DATE, -afterEndOver);
                        long l = calendar.getTime().getTime() -nowDay.getTime();
                        if (l <= 0) {
                            // 再过beforeEnd天即到随访时间
                            calendar.setTime(nowDay);
                            calendar.add(Calendar.DATE, beforeEnd);
                            // Exact equality works because both sides are midnight values built
                            // from yyyy-MM-dd strings plus whole days.
                            if (calendar.getTime().getTime() - followUpDateTime.getTime() == 0) {
                                type = 1;
                            }

                            calendar.setTime(nowDay);
                            calendar.add(Calendar.DATE, -afterEnd);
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
            if (entity.getFollowType() != null) {
                list.add(entity);
            }
        }
    }

    /**
     * 根据每条任务
     * @param list
     * @throws ParseException
     */
    private void checkByTotal(List<OutFollowUpTasksEntity> list) throws ParseException {
        // Variant of checkByLast that reads every task row's dispense data and takes the tenant
        // from the request. It builds an entity for a drug as soon as that drug's follow-up is due
        // under the same type 1 and type 2 rules. The break after the add leaves the drug loop, so
        // each patient yields at most one task, taken from the first due drug in mapper order.
        // These entities carry no medication-day total.
        Integer tenant = commonRequest.getTenant();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(new Date());
        Calendar calendar = Calendar.getInstance();
        Date nowDay = format.parse(timeStr);
        List<TaskByPatientVo> taskByPatientVos = tasksMapper.queryDispenseDateByTask();
        for (TaskByPatientVo taskByPatientVo : taskByPatientVos) {
            Integer userId = null;
            Integer patientId = null;
            Integer beforeEnd = taskByPatientVo.getBeforeEnd();
            Integer afterEnd = taskByPatientVo.getAfterEnd();
            Integer afterEndOver = taskByPatientVo.getAfterEndOver();
            for (TaskByDrugVo drugVo : taskByPatientVo.getDrugVos()) {
                List<TaskByDispense> dispenseList = drugVo.getDispenseList();
                String dispenseDate = null;
                String followUpDate = null;
                Integer medicationDays = null;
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
                        followUpDate = voFollowUpDate.substring(0,10);
                        medicationDays = taskByDispense.getMedicationDays();
                    }else{
                        long dspenseDateL = format.parse(dispenseDate).getTime();
                        long followUpDateL = format.parse(voFollowUpDate).getTime();
                        // Merging stops at the first record whose follow-up date comes before the
                        // span's last dispense date.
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
                    calendar.setTime(format.parse(followUpDate));
                    Date followUpDateTime = calendar.getTime();
                    // 随访时间减去afterEndOver天
                    calendar.add(Calendar.DATE, -afterEndOver);
                    long l = calendar.getTime().getTime() -nowDay.getTime();
                    if (l <= 0) {
                        Integer type = null;
                        // 再过beforeEnd天即到随访时间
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
                            if (StringUtils.isNotBlank(remark)) {
                                entity.setRemark(remark);
                            }
                            list.add(entity);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据条件查询所有任务
     */
    @RequestMapping(value = "/out/follow/up/tasks/select")
    public ResponseData<PageInfo<OutFollowUpTasksEntity>> outFollowUpTasksSelect(@RequestBody @Valid OutFollowUpTasksEntity entity){
        // Tenant and requesting user come from the request context and overwrite any values in the
        // body before the service query.
        Integer tenant = commonRequest.getTenant();
        Integer userId = commonRequest.getUserId();
        entity.setReqUserId(userId);
        entity.setTenantId(tenant);
        PageInfo<OutFollowUpTasksEntity> list = outFollowUpTasksService.outFollowUpTasksSelect(entity);
        return ResponseData.success(list);
    }

    /**
     * 任务详情查询
     */
    @PostMapping(value = "/out/follow/up/tasks/queryTaskDetail")
    public ResponseData<List<OutFollowUpTasksVo>> queryTaskDetail(@RequestBody @Valid OutFollowUpTasksEntity entity) throws ParseException {
        // Only the tenant is stamped here; every other filter comes from the body.
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        List<OutFollowUpTasksVo> list = outFollowUpTasksService.queryTaskDetail(entity);
        return ResponseData.success(list);
    }

    /**
     * 任务修改
     */
    @RequestMapping(value = "/out/follow/up/tasks/update")
    public ResponseData outFollowUpTasksUpdate(@RequestBody @Valid OutFollowUpTasksEntity entity){
        // The tenant from the request replaces the body's tenant before the update is delegated.
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        outFollowUpTasksService.outFollowUpTasksUpdate(entity);
        return ResponseData.success().update();
    }
}
