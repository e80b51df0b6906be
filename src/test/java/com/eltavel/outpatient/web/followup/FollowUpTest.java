/*
 * Covers the follow-up feature by seeding rows through JDBC and then calling the endpoints, the
 * settings service, or the scheduled task bean. The seeded rows are patients, customer-service
 * assignments, dispensings and tasks. patient inserts a patient and returns its id, and assign
 * links that patient to a user. dispense writes a prescription with a dispense time plus one drug
 * row per name, and task inserts a pending task dated today. Every dispense date and expected
 * follow-up date is an offset from TODAY, and unique names and random ids keep rows from different
 * tests apart.
 */
package com.eltavel.outpatient.web.followup;

import com.eltavel.outpatient.web.ApiTestSupport;
import com.eltavel.outpatient.api.model.OutFollowUpSettingsEntity;
import com.eltavel.outpatient.web.Task.FollowUpTask;
import com.eltavel.outpatient.web.service.OutFollowUpSettingsService;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 复诊回访：导入患者、按表格导出发药记录、我的患者、任务计算、任务查询/详情/完成、每天的任务生成
 */
class FollowUpTest extends ApiTestSupport {

    /**
     * Taken once when the class loads; all date arithmetic in the tests is relative to this value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Autowired
    private FollowUpTask followUpTask;

    @Autowired
    private OutFollowUpSettingsService outFollowUpSettingsService;

    private int patient(String name, String cardNo) {
        jdbcTemplate.update("INSERT INTO out_patient (tenant_id, name, card_no) VALUES (1, ?, ?)", name, cardNo);
        // MAX(id) filtered by name returns the row just inserted, and the unique name keeps other
        // tests' rows out of the result.
        return jdbcTemplate.queryForObject("SELECT MAX(id) FROM out_patient WHERE name = ?", Integer.class, name);
    }

    private void assign(int userId, int patientId) {
        // enable 1 marks the assignment active; the update test checks that it drops to 0.
        jdbcTemplate.update("INSERT INTO out_customer_service_settings (user_id, patient_id, enable, tenant_id) VALUES (?, ?, 1, 1)",
                userId, patientId);
    }

    /** 一次发药：处方（有发药时间）及其药品，返回门诊号 */
    private String dispense(int patientId, int deptId, LocalDate day, int days, String drugNo, String... drugNames) {
        String no = "FU" + unique();
        // One generated value serves as both prescription number and outpatient number, so the
        // returned value can link a task to its dispensing. The dispense time is fixed at 10:00 on
        // the given day.
        jdbcTemplate.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, patient_id, dept_id, dispense_time)"
                + " VALUES (1, ?, ?, ?, ?, ?)", no, no, patientId, deptId, day + " 10:00:00");
        for (String drugName : drugNames) {
            // All drug rows share the drug number and medication days, so several names model one
            // dispensing of several items.
            jdbcTemplate.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, outpatient_no, drug_no, drug_name,"
                    + " specification, quantity, medication_days) VALUES (1, ?, ?, ?, ?, '0.25g*24', 2, ?)", no, no, drugNo, drugName, days);
        }
        return no;
    }

    private int task(int userId, int patientId, String outpatientNo) {
        // Each task gets follow type 1, status 1 and today's follow-up date; the newest id for the
        // patient is returned.
        jdbcTemplate.update("INSERT INTO out_follow_up_tasks (follow_type, status, user_id, patient_id, tenant_id, drug_name, outpatient_no,"
                + " follow_up_date, create_time) VALUES (1, 1, ?, ?, 1, '阿莫西林', ?, ?, NOW())", userId, patientId, outpatientNo, TODAY.toString());
        return jdbcTemplate.queryForObject("SELECT MAX(id) FROM out_follow_up_tasks WHERE patient_id = ?", Integer.class, patientId);
    }

    /**
     * Serializes the workbook to bytes for upload as a multipart file.
     */
    private static byte[] xlsx(XSSFWorkbook workbook) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    @Test
    void importCreatesPatientsWithoutRecordByIdCardAndSkipsOtherLengths() throws Exception {
        // A zero-padded ten-digit random string supplies the first six characters and the last
        // four around a fixed birth date, giving an 18-character card unique to this run.
        String u = String.format("%010d", ThreadLocalRandom.current().nextLong(10_000_000_000L));
        String card = u.substring(0, 6) + "19900307" + u.substring(6);
        // shortCard drops the last character, leaving 17, which the import must skip. kept differs
        // only in birth date and is inserted beforehand to show that an existing patient is left
        // alone.
        String shortCard = card.substring(0, 17), kept = card.substring(0, 6) + "19800101" + u.substring(6);
        int keptId = patient("旧名" + u, kept);
        int shortId = patient("旧短" + u, shortCard);
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("患者");
        // A header row comes first, then name in column D and card number in column E; the blank
        // columns B and C mean the importer must read those fixed positions.
        String[][] rows = {{"序号", "", "", "姓名", "身份证号"}, {"1", "", "", "新名" + u, card}, {"2", "", "", "新短" + u, shortCard},
                {"3", "", "", "改名" + u, kept}};
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        // The workbook goes up as the multipart part named file, with withUser applied to the
        // request.
        mockMvc.perform(withUser(multipart("/import").file(new MockMultipartFile("file", "p.xlsx", null, xlsx(workbook)))))
                .andExpect(status().isOk());

        Map<String, Object> p = jdbcTemplate.queryForMap("SELECT * FROM out_patient WHERE card_no = ?", card);
        assertThat(p.get("name")).isEqualTo("新名" + u);
        // Birthday comes from characters 7 to 14 of the card, and sex from the parity of the 17th:
        // even gives 2, odd gives 1.
        assertThat(p.get("birthday")).isEqualTo("19900307");
        assertThat(p.get("sex")).isEqualTo((card.charAt(16) - '0') % 2 == 0 ? "2" : "1");
        assertThat(p.get("remark")).isEqualTo("23年无档案患者");
        // 已有档案的患者不改、不重复建档
        assertThat(jdbcTemplate.queryForList("SELECT CONCAT(id, name) FROM out_patient WHERE card_no = ?", String.class, kept))
                .containsExactly(keptId + "旧名" + u);
        // The patient already holding the 17-character card keeps its name and gets no remark,
        // which shows the short row was skipped.
        Map<String, Object> s = jdbcTemplate.queryForMap("SELECT * FROM out_patient WHERE id = ?", shortId);
        assertThat(s.get("name")).isEqualTo("旧短" + u);
        assertThat(s.get("remark")).isNull();
    }

    @Test
    void export2ListsTheDispensingOfTheNamesOnThatDateMergedByPatient() throws Exception {
        String name = "导出" + unique();
        LocalDate day = TODAY.minusDays(30);
        dispense(patient(name, null), randomId(), day, 7, "YP" + unique(), "阿莫西林胶囊", "布洛芬片");
        XSSFWorkbook workbook = new XSSFWorkbook();
        // The first sheet carries no data; the dates and names sit on the second sheet.
        workbook.createSheet("说明");
        Sheet sheet = workbook.createSheet("腹透");
        sheet.createRow(0).createCell(0).setCellValue("用药日期");
        Row row = sheet.createRow(1);
        row.createCell(0).setCellValue(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // The name cell carries a parenthesised suffix, but the output's first column must hold
        // the bare patient name.
        row.createCell(1).setCellValue(name + "（腹透）");
        byte[] body = mockMvc.perform(withUser(multipart("/export2").file(new MockMultipartFile("file", "d.xlsx", null, xlsx(workbook)))))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();

        Sheet out = new XSSFWorkbook(new ByteArrayInputStream(body)).getSheetAt(0);
        // One header row plus one row per drug gives a last row index of 2, and the name cell
        // spans A2:A3 because both drugs belong to the same patient.
        assertThat(out.getLastRowNum()).isEqualTo(2);
        assertThat(out.getRow(1).getCell(0).getStringCellValue()).isEqualTo(name);
        assertThat(out.getRow(1).getCell(1).getStringCellValue()).isEqualTo("阿莫西林胶囊");
        assertThat(out.getRow(2).getCell(1).getStringCellValue()).isEqualTo("布洛芬片");
        assertThat(out.getMergedRegion(0).formatAsString()).isEqualTo("A2:A3");
    }

    @Test
    void queryMyPatientGivesTheNextFollowUpDateOrNoPurchase() throws Exception {
        int user = randomId();
        String u = unique();
        int bought = patient("购药" + u, null);
        int none = patient("未购" + u, null);
        assign(user, bought);
        assign(user, none);
        // 10 天后用药结束，默认规则下回访日 = 结束日 + 3 天
        dispense(bought, randomId(), TODAY.minusDays(5), 15, "YP" + u, "阿莫西林胶囊");
        // Explicit tenant and user headers replace postJson so the list is scoped to the random
        // user who owns exactly these two patients.
        mockMvc.perform(post("/out/follow/up/tasks/queryMyPatient").header("tenantId", "1").header("userId", user)
                        .contentType("application/json").content("{\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].patientName").value("未购" + u))
                .andExpect(jsonPath("$.data.list[0].taskDate").value("未购药"))
                .andExpect(jsonPath("$.data.list[1].patientId").value(bought))
                .andExpect(jsonPath("$.data.list[1].taskDate").value(TODAY.plusDays(13).toString()));

        // 三次重合的购药：20 天前 10 天、12 天前 10 天、4 天前 10 天，累计 30 天，10 天后结束
        int again = patient("三购" + u, null), other = randomId();
        assign(other, again);
        // Each later dispensing starts before the earlier supply ends, so days are added from the
        // first date: minus 20 plus 30 ends at plus 10, and plus 3 gives plus 13.
        for (int daysAgo : new int[] {20, 12, 4}) {
            dispense(again, randomId(), TODAY.minusDays(daysAgo), 10, "YP3" + u, "阿莫西林胶囊");
        }
        mockMvc.perform(post("/out/follow/up/tasks/queryMyPatient").header("tenantId", "1").header("userId", other)
                        .contentType("application/json").content("{\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.list[0].taskDate").value(TODAY.plusDays(13).toString()));
    }

    @Test
    void testEndpointOnlyComputesTodaysTasks() throws Exception {
        int p = patient("计算" + unique(), null);
        assign(randomId(), p);
        dispense(p, randomId(), TODAY.minusDays(4), 7, "YP" + unique(), "布洛芬片");
        // The endpoint answers success, yet the count below shows it wrote no task for this
        // patient, whose 7-day supply from 4 days ago ends in 3 days.
        postJson("/out/follow/up/tasks/test", "{}")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.msg").value("保存成功"));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM out_follow_up_tasks WHERE patient_id = ?", Integer.class, p)).isZero();
    }

    @Test
    void selectShowsEveryTaskToGroupLeadersAndOwnTasksToOthers() throws Exception {
        int p = patient("任务" + unique(), null);
        // User 3 owns one task and a random user owns the other; the default request identity must
        // see both tasks, while user 3 sees only its own.
        int own = task(3, p, null);
        task(randomId(), p, null);
        String body = "{\"current\":1,\"size\":10,\"patientId\":" + p + "}";
        postJson("/out/follow/up/tasks/select", body)
                .andExpect(jsonPath("$.data.total").value(2));
        mockMvc.perform(post("/out/follow/up/tasks/select").header("tenantId", "1").header("userId", "3")
                        .contentType("application/json").content(body))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].id").value(own))
                .andExpect(jsonPath("$.data.list[0].followUpDate").value(TODAY.toString()));
    }

    @Test
    void queryTaskDetailComputesTheEndOfTheLatestDispensing() throws Exception {
        String u = unique();
        int p = patient("详情" + u, null);
        int dept = randomId();
        // This 20-day supply from 30 days ago ended 10 days ago, before the later dispensing, so
        // the detail reports only the latest 7 days, ending at today plus 5.
        dispense(p, dept, TODAY.minusDays(30), 20, "YP" + u, "阿莫西林胶囊");
        String visit = dispense(p, dept, TODAY.minusDays(2), 7, "YP" + u, "阿莫西林胶囊");
        int id = task(1, p, visit);
        postJson("/out/follow/up/tasks/queryTaskDetail", "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.data[0].id").value(id))
                .andExpect(jsonPath("$.data[0].drugList.length()").value(1))
                .andExpect(jsonPath("$.data[0].drugList[0].drugNo").value("YP" + u))
                .andExpect(jsonPath("$.data[0].drugList[0].dispenseDateTime").value(TODAY.minusDays(2).toString()))
                .andExpect(jsonPath("$.data[0].drugList[0].endTime").value(TODAY.plusDays(5).toString()))
                .andExpect(jsonPath("$.data[0].drugList[0].totalMedicationDays").value("7"));

        // 用药结束前再次购药：10 天前 20 天 + 2 天前 7 天，累计 27 天
        int q = patient("详情重合" + u, null);
        // Here the 20-day supply from 10 days ago is still running when the second dispensing
        // arrives 2 days ago, so the days add up: minus 10 plus 27 ends at plus 17.
        dispense(q, dept, TODAY.minusDays(10), 20, "YQ" + u, "阿莫西林胶囊");
        int again = task(1, q, dispense(q, dept, TODAY.minusDays(2), 7, "YQ" + u, "阿莫西林胶囊"));
        postJson("/out/follow/up/tasks/queryTaskDetail", "{\"id\":" + again + "}")
                .andExpect(jsonPath("$.data[0].drugList[0].endTime").value(TODAY.plusDays(17).toString()))
                .andExpect(jsonPath("$.data[0].drugList[0].totalMedicationDays").value("27"));
    }

    @Test
    void updateFinishesTheTaskAndTheCustomerServiceSetting() throws Exception {
        int p = patient("完成" + unique(), null);
        assign(randomId(), p);
        int id = task(1, p, null);
        // status 2 with isEnd 1 completes the task, and the patient's assignment must be disabled
        // as well.
        postJson("/out/follow/up/tasks/update", "{\"id\":" + id + ",\"status\":2,\"isEnd\":1,\"patientId\":" + p + "}")
                .andExpect(jsonPath("$.msg").value("修改成功"));
        Map<String, Object> t = jdbcTemplate.queryForMap("SELECT status, is_end, finish_time FROM out_follow_up_tasks WHERE id = ?", id);
        assertThat(t.get("status")).isEqualTo(2);
        assertThat(t.get("is_end")).isEqualTo(1);
        assertThat(t.get("finish_time")).isNotNull();
        assertThat(jdbcTemplate.queryForObject("SELECT enable FROM out_customer_service_settings WHERE patient_id = ?", Integer.class, p)).isZero();
    }

    /** 保存规则：科室取自 sys-service 中创建人（医生 3，内科 101）的科室 */
    @Test
    void settingsSaveTakesTheDepartmentOfTheCreator() {
        // A random interval is the only distinctive value on the saved row, so it is the key for
        // finding and then deleting that row.
        int interval = randomId();
        OutFollowUpSettingsEntity entity = new OutFollowUpSettingsEntity();
        entity.setCreateId(3);
        entity.setTenantId(1);
        entity.setFollowUpInterval(interval);
        outFollowUpSettingsService.outFollowUpSettingsSave(entity);
        assertThat(jdbcTemplate.queryForObject("SELECT dept_id FROM out_follow_up_settings WHERE follow_up_interval = ?", Integer.class, interval))
                .isEqualTo(101);
        // Removes the row so later tests see the settings table as it was.
        jdbcTemplate.update("DELETE FROM out_follow_up_settings WHERE follow_up_interval = ?", interval);
    }

    @Test
    void createTaskRunsOnlyOnTheConfiguredServer() throws Exception {
        String u = unique();
        int user = randomId();
        int ruled = randomId();
        int noRule = randomId();
        // Only the ruled department gets its own rule. Its before-end value of 5 matches the
        // patient whose supply ends in 5 days, for whom a type-1 task dated today plus 5 is
        // expected.
        jdbcTemplate.update("INSERT INTO out_follow_up_settings (dept_id, before_end, after_end, after_end_over, follow_up_interval, tenant_id)"
                + " VALUES (?, 5, 4, 15, 7, 1)", ruled);
        // 科室规则：5 天后用药结束
        int ending = patient("将结束" + u, null);
        assign(user, ending);
        dispense(ending, ruled, TODAY.minusDays(5), 10, "YP" + u, "阿莫西林胶囊");
        // 默认规则：3 天前用药结束
        int ended = patient("已结束" + u, null);
        assign(user, ended);
        // 10 days dispensed 13 days ago ended 3 days ago; under the default rule this gives a
        // type-2 task dated 3 days back.
        dispense(ended, noRule, TODAY.minusDays(13), 10, "YP" + u, "布洛芬片");
        // 用药结束前再次购药：20 天前 10 天 + 15 天前 7 天，累计 17 天，3 天前结束
        int again = patient("再购药" + u, null);
        assign(user, again);
        dispense(again, noRule, TODAY.minusDays(20), 10, "YP" + u, "布洛芬片");
        // This dispensing starts 5 days into the earlier 10-day supply, so 10 plus 7 gives 17 days
        // from 20 days ago, ending 3 days ago. That is the 17 and the two-row remark checked
        // below.
        dispense(again, noRule, TODAY.minusDays(15), 7, "YP" + u, "布洛芬片");

        // The bean's configured address is saved so the finally block can restore it for other
        // tests sharing the context.
        Object ip = ReflectionTestUtils.getField(followUpTask, "serverIp");
        try {
            // With an address that is not this machine's, createTask must create nothing, as the
            // zero count confirms.
            ReflectionTestUtils.setField(followUpTask, "serverIp", "192.0.2.1");
            followUpTask.createTask();
            assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM out_follow_up_tasks WHERE user_id = ?", Integer.class, user)).isZero();
            // Setting the local host's address lets the task run and create the three tasks.
            ReflectionTestUtils.setField(followUpTask, "serverIp", InetAddress.getLocalHost().getHostAddress());
            followUpTask.createTask();
        } finally {
            ReflectionTestUtils.setField(followUpTask, "serverIp", ip);
        }
        // DATE_FORMAT lets the dates compare as text with LocalDate.toString(), and ordering by id
        // gives the tasks in the order they were created.
        List<Map<String, Object>> tasks = jdbcTemplate.queryForList("SELECT patient_id, follow_type, DATE_FORMAT(follow_up_date, '%Y-%m-%d') d,"
                + " medication_days, remark FROM out_follow_up_tasks WHERE user_id = ? ORDER BY id", user);
        assertThat(tasks).hasSize(3);
        assertThat(tasks).extracting(t -> t.get("patient_id")).containsExactly(ending, ended, again);
        assertThat(tasks).extracting(t -> t.get("follow_type")).containsExactly(1, 2, 2);
        assertThat(tasks).extracting(t -> t.get("d")).containsExactly(TODAY.plusDays(5).toString(),
                TODAY.minusDays(3).toString(), TODAY.minusDays(3).toString());
        assertThat(tasks.get(2).get("medication_days")).isEqualTo(17);
        assertThat((String) tasks.get(2).get("remark")).startsWith("此药有2条数据在用药时间结束前再次购药");
    }
}
