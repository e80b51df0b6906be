/*
 * Integration tests for the admission report, list and export endpoints. Each test uses the
 * JdbcTemplate helpers at the bottom to insert visits, orders, diagnoses and prescriptions under
 * tenant 1, with outpatient numbers built from unique(). It then calls the endpoints through
 * MockMvc and asserts only on rows it inserted, filtering by those numbers, by a doctor id from
 * randomId() or by a card number. Spreadsheet responses are parsed with EasyExcel, either into a
 * header class or as column-index maps through read(). JSON responses are parsed with JsonPath
 * through record().
 */
package com.eltavel.outpatient.web.admission;

import com.alibaba.excel.EasyExcel;
import com.eltavel.outpatient.api.vo.admission.ExportAdmissionVo;
import com.eltavel.outpatient.api.vo.admission.ExportNewPatient;
import com.eltavel.outpatient.web.ApiTestSupport;
import com.eltavel.outpatient.web.service.impl.AdmissionServiceImpl;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 报表与导出，每个测试只看自己插入的行
 */
class AdmissionReportTest extends ApiTestSupport {

    /**
     * Injected so the archiving test can run the scheduled job directly instead of waiting for its
     * schedule.
     */
    @Autowired
    private AdmissionServiceImpl admissionServiceImpl;

    @Test
    void exportAdmissionListAndPatientHistoryDiag() throws Exception {
        // v1, v2 and the spaced-card visit share one card with rising visit times, so v1 is the
        // earliest visit on that card and the other two come after it.
        String u = unique(), card = "B1" + u, v1 = "B1A" + u, v2 = "B1B" + u;
        visit(v1, "赵一", card, randomId(), 3, "2020-05-01 09:00:00");
        visit(v2, "赵一", card, randomId(), 2, "2020-06-01 09:00:00");
        // 证件号带空格的就诊同样找到此前的就诊：复诊
        visit("B1C" + u, "赵一", " " + card, randomId(), 2, "2020-07-01 09:00:00");
        // Only v2 gets orders, so v1's total below is 0. Each call passes a distinct type and
        // amount, which keeps the order numbers built in order() distinct.
        order(v2, "70", "15.00", 1, null);
        order(v2, "10", "30.00", 1, "P" + u);
        order(v2, "56", "20.00", 1, "P" + u);
        order(v2, "51", "40.00", 1, null);
        order(v2, "50", "99.00", 0, null);
        // Links the two orders that carry pay order number P+u to one settlement, whose personal
        // share of 12.00 feeds the self-pay figure.
        jdbcTemplate.update("INSERT INTO out_order_payment (tenant_id, pay_order_no, setl_id, status) VALUES (1,?,?,0)", "P" + u, "S" + u);
        jdbcTemplate.update("INSERT INTO out_hs_settlement_info (tenant_id, setl_id, psn_part_amt) VALUES (1,?,12.00)", "S" + u);
        diag(v2, "I10", "高血压");
        diag(v2, "E11", "糖尿病");
        presc(v2, "RX" + u, 11);
        drug("RX" + u, "黄芪", "先煎", "10");

        // toMap keys rows by MA50, which holds the outpatient number here; a duplicate number in
        // the export would make toMap throw IllegalStateException.
        Map<String, ExportAdmissionVo> rows = EasyExcel.read(new ByteArrayInputStream(export("/admission/exportAdmissionList", "{}")))
                .head(ExportAdmissionVo.class).sheet().<ExportAdmissionVo>doReadSync().stream()
                .collect(Collectors.toMap(ExportAdmissionVo::getMA50, r -> r));
        // a is the first visit v1 and b is v2, the visit that carries the orders, diagnoses and
        // herbal prescription.
        ExportAdmissionVo a = rows.get(v1), b = rows.get(v2);
        // 初诊/复诊、中草药处方、主诊断与其他诊断
        assertEquals(List.of("2", "1", "2", "2", "1", "I10", "高血压", "E11", "糖尿病"), List.of(rows.get("B1C" + u).getMB43C(), a.getMB43C(), a.getMB54C(),
                b.getMB43C(), b.getMB54C(), b.getMC01C(), b.getMC02N(), b.getMC52x01C(), b.getMC52x01N()));
        // 总费用、自付（医保个人负担 12 + 自费订单 15 + 40）、西药、中草药、检查、化验（未支付不计）、挂号费
        assertEquals("105 67 30 20 40 0 15 | 0", plain(b.getMD01(), b.getMD09(), b.getMD11(), b.getMD13(), b.getMD17(), b.getMD18(),
                b.getMD34()) + " | " + plain(a.getMD01()));

        // 没有就诊的租户：只有表头
        assertEquals(List.of(), read(bytes(mockMvc.perform(post("/admission/exportAdmissionList").header("tenantId", randomId())
                .contentType(MediaType.APPLICATION_JSON).content("{}"))), 1));

        // Only v2 has diagnoses, so the rows for this card are its two diagnoses; columns 0, 2, 3
        // and 4 give the name, visit time, code and diagnosis name.
        assertEquals(List.of("赵一 2020-06-01 09:00:00 I10 高血压", "赵一 2020-06-01 09:00:00 E11 糖尿病"),
                read(export("/admission/exportPatientHistoryDiag", "{}"), 1).stream().filter(r -> card.equals(r.get(1)))
                        .map(r -> r.get(0) + " " + r.get(2) + " " + r.get(3) + " " + r.get(4)).collect(Collectors.toList()));
    }

    @Test
    void exportRevenueByDoctorAndRevenueListByDept() throws Exception {
        // A waiting visit (status 1) and a visit in status 50 for the same doctor sit beside a
        // received visit, so the visit count shows which statuses are counted.
        String u = unique(), a = "B3A" + u, b = "B3B" + u, c = "B3C" + u;
        int doctorId = randomId();
        String doctor = "医生" + doctorId;
        visit(a, "钱一", a, doctorId, 2, "1991-03-05 09:00:00");
        order(a, "70", "15.00", 1, null);
        order(a, "10", "30.00", 1, null);
        order(a, "51", "40.00", 1, null);
        // This unpaid 99.00 order must not show in any figure; the expected total of 100 is 15 +
        // 30 + 40 + 15 from paid orders.
        order(a, "53", "99.00", 0, null);
        visit(b, "钱二", b, doctorId, 1, "1991-03-06 09:00:00");
        order(b, "40", "15.00", 1, null);
        visit(c, "钱三", c, doctorId, 50, "1991-03-07 09:00:00");
        order(c, "70", "15.00", 1, null);
        String range = "\"startDate\":\"1991-03-01\",\"endDate\":\"1991-03-31\"";

        // Sheet layout: row 0 holds the title with the date range, row 1 holds the column headers,
        // and the last row holds the grand total.
        List<Map<Integer, String>> sheet = read(export("/admission/exportRevenue", "{\"queryType\":\"1\"," + range + "}"), 0);
        assertEquals("1991-03-01 至 1991-03-31 医生收入明细 医生姓名 门诊药费", String.join(" ", sheet.get(0).get(0), sheet.get(1).get(0), sheet.get(1).get(3)));
        // 接诊人数只数已接诊的就诊；已退号的就诊不计
        assertEquals(List.of(doctor, "1", "30", "30", "40", "100"), sheet.stream().filter(r -> doctor.equals(r.get(0)))
                .map(r -> List.copyOf(r.values())).findFirst().orElseThrow());
        Map<Integer, String> total = sheet.get(sheet.size() - 1);
        // Sums column 5 over the data rows between the two header rows and the total row. The
        // total row must equal that sum, whatever rows other tests left in the range.
        BigDecimal sum = sheet.subList(2, sheet.size() - 1).stream().map(r -> new BigDecimal(r.get(5))).reduce(BigDecimal.ZERO, BigDecimal::add);
        assertEquals("总计 " + plain(sum), total.get(0) + " " + plain(new BigDecimal(total.get(5))));

        // visit() puts each doctor in its own department, so the per-department query returns
        // exactly one row for this doctor's department.
        String dept = "科室" + doctorId;
        // JsonPath returns whole JSON numbers as Integer and decimals as Double here, so the
        // expected map uses 1 and 30.0.
        assertEquals(Map.of("name", dept, "visitCount", 1, "outpatVisitTotalAmount", 30.0, "drugTotalAmount", 30.0, "treatmentTotalAmount", 40.0,
                "totalAmount", 100.0), record(postJson("/admission/selectRevenueList", "{\"queryType\":\"2\"," + range + "}"), "$.data", "name", dept));
    }

    @Test
    void yearTotalRevenueGrowsAndReadyVisitListShowsTodaysWaitingPatients() throws Exception {
        // The time is one second past midnight today, so both visits fall in the current year and
        // on today's date.
        String u = unique(), a = "B4A" + u, b = "B4B" + u, today = LocalDate.now() + " 00:00:01";
        BigDecimal before = yearTotal();
        visit(a, "孙候诊", a, randomId(), 1, today);
        order(a, "70", "12.34", 1, null);
        visit(b, "孙接诊", b, randomId(), 2, today);
        order(b, "10", "7.66", 1, null);
        order(b, "10", "100.00", 0, null);
        // The yearly total must grow by 12.34 + 7.66 = 20; the unpaid 100.00 order is left out.
        assertEquals(plain(before.add(new BigDecimal("20"))), plain(yearTotal()));

        // a is still waiting (status 1) and is listed; b has already been received (status 2) and
        // is not.
        postJson("/admission/selectReadyVisitList", "{}")
                .andExpect(jsonPath("$[?(@.outpatientNo == '" + a + "')].patientName").value("孙候诊"))
                .andExpect(jsonPath("$[?(@.outpatientNo == '" + b + "')]").isEmpty());
    }

    @Test
    void outpatientWorkloadOfTheCurrentDoctor() throws Exception {
        String u = unique(), a = "B7A" + u, b = "B7B" + u, c = "B7C" + u;
        int doctorId = randomId();
        String doctor = "医生" + doctorId;
        visit(a, "李一", a, doctorId, 2, "2019-01-02 09:00:00");
        visit(b, "李二", b, doctorId, 3, "2019-01-03 09:00:00");
        // Status 2 and 3 visits count as received; the status 1 visit c does not count.
        visit(c, "李三", c, doctorId, 1, "2019-01-04 09:00:00");
        presc(a, "RXA" + u, 1);
        presc(a, "RXB" + u, 1);
        presc(b, "RXC" + u, 1);
        // Sets RXC's status to 1, so only RXA and RXB are counted, giving the expected
        // prescription count of 2.
        jdbcTemplate.update("UPDATE out_prescription SET prescription_status = 1 WHERE prescription_no = ?", "RXC" + u);
        order(a, "10", "10.00", 1, null);
        order(b, "70", "20.00", 1, null);
        // Only the paid orders count toward the total: 10 + 20 = 30. The 5.00 order is unpaid.
        order(b, "51", "5.00", 0, null);

        // 当前医生 = 请求头的用户：已接诊的 2 人次、有效处方 2 张、已支付 30
        assertEquals(Map.of("doctorName", doctor, "visitCount", 2, "prescriptionCount", 2, "totalAmount", 30.0),
                record(call("/admission/selectOutpatientWorkload", doctorId, "{}"), "$.data", "doctorName", doctor));
        // The export skips one header row. Its cells come back as text, so the counts appear as
        // "2" and "30".
        assertEquals(List.of(Map.of(0, doctor, 1, "2", 2, "2", 3, "30")), read(bytes(call("/admission/exportOutpatientWorkload", doctorId, "{}")), 1));
    }

    @Test
    void selectAllListWritesRpOfWesternAndHerbalPrescriptionsAndMasks() throws Exception {
        String u = unique(), no = "B9" + u;
        // 就诊时间在所有别的就诊之后，分页取 1 行只有它（别的测试的处方可能缺 Java 拼 Rp 要的单次剂量）
        visit(no, "王小明", "110101199001011234", randomId(), 2, LocalDateTime.now().plusYears(900).withNano(0).toString());
        presc(no, "RXW" + u, 1);
        drug("RXW" + u, "阿莫西林胶囊", null, "0.5");
        presc(no, "RXH" + u, 11);
        drug("RXH" + u, "黄芪", "先煎", "10");
        drug("RXH" + u, "当归", "后下", "6");
        jdbcTemplate.update("INSERT INTO out_treatment_items (tenant_id, outpatient_no, name, status) VALUES (1,?,'血常规',0)", no);
        diag(no, "J06", "上呼吸道感染");

        // A fresh random user id keeps @AntiRefresh from rejecting this request as a repeat.
        Map<String, Object> r = record(call("/admission/selectAllList", randomId(), "{\"current\":1,\"size\":1}"), "$.data.records", "outpatientNo", no);
        // The Rp text combines the prescription-drug columns written by drug() (specification,
        // single dose with unit, frequency, usage, quantity with unit, days) with the herbal
        // prescription columns from presc(): 7 doses, 1 per day, 200ml, 2 times a day, after
        // meals. The unpaid treatment item is then listed under its own heading.
        assertEquals(List.of("HIS系统", "上呼吸道感染", "王**", "138****5678", "**************1234", "Rp:\n阿莫西林胶囊 （0.25g*24粒） 每次0.5g tid 口服 2盒 7天\n"
                        + "黄芪（先煎） 10g 当归（后下） 6g \n共7剂 每日1剂 每剂200ml 每日2次 饭后\n诊疗项目：\n血常规\t\t\t"),
                Stream.of("dataSource", "diagnosis", "patientName", "phone", "cardNo", "handleOpinion").map(r::get).collect(Collectors.toList()));
    }

    @Test
    void visitCountNewPatientExportAndVisitLog() throws Exception {
        String u = unique(), v1 = "B12A" + u, v2 = "B12B" + u, card = "C" + u;
        int doctorId = randomId();
        String doctor = "医生" + doctorId;
        // Both visits are in a status the visit count includes, so the doctor's count is 2; v1
        // comes first on the shared card and v2 is the return visit.
        visit(v1, "周小红", card, doctorId, 3, "2097-01-01 09:00:00");
        visit(v2, "周小红", card, doctorId, 2, "2097-02-01 09:00:00");
        diag(v2, "I10", "高血压");
        diag(v2, "E11", "糖尿病");
        presc(v2, "RX" + u, 1);
        drug("RX" + u, "硝苯地平片", null, "1");
        drug("RX" + u, "二甲双胍片", null, "1");

        assertEquals(List.of(Map.of(0, doctor, 1, "2")), read(bytes(call("/admission/exportOutVisitCount", randomId(), "{}")), 1).stream()
                .filter(r -> doctor.equals(r.get(0))).collect(Collectors.toList()));

        // Each drug of a visit's prescription becomes its own row. v2's two drugs give two rows,
        // each carrying the joined diagnoses.
        List<ExportNewPatient> rows = EasyExcel.read(new ByteArrayInputStream(bytes(call("/admission/exportNewPatientInfo", randomId(), "{}"))))
                .head(ExportNewPatient.class).sheet().<ExportNewPatient>doReadSync();
        // v1 has no prescription or diagnosis, so its drug and diagnosis cells are empty and read
        // back as null, which String.join writes as "null".
        assertEquals(List.of("周小红 复诊 硝苯地平片 高血压，糖尿病", "周小红 复诊 二甲双胍片 高血压，糖尿病", "周小红 初诊 null null"), rows.stream()
                .filter(r -> doctor.equals(r.getDoctorName()))
                .map(r -> String.join(" ", r.getPatientName(), r.getFirstVisitFlagLabel(), r.getDrugName(), r.getDiagNosis())).collect(Collectors.toList()));

        Map<String, Object> r = record(call("/admission/selectOutVisitRecordList", randomId(), "{\"current\":1,\"size\":500}"), "$.data.records", "outpatientNo", v2);
        // The expected card mask keeps the last four characters and replaces every earlier one
        // with an asterisk, whatever the card's length.
        assertEquals(List.of("复诊", "高血压，糖尿病", "周**", "*".repeat(card.length() - 4) + card.substring(card.length() - 4)),
                Stream.of("firstVisitFlagLabel", "diagNosis", "narratorName", "cardNo").map(r::get).collect(Collectors.toList()));
    }

    @Test
    void timingArchivedRecordArchivesYesterdaysReceivedVisits() {
        String u = unique(), yesterday = LocalDate.now().minusDays(1) + " 10:00:00";
        visit("B13A" + u, "吴一", "A" + u, randomId(), 2, yesterday);
        visit("B13B" + u, "吴二", "B" + u, randomId(), 1, yesterday);
        visit("B13C" + u, "吴三", "C" + u, randomId(), 2, LocalDate.now().minusDays(2) + " 10:00:00");

        // Archives only yesterday's received visits: B13A moves from 2 to 3 and gets update_name
        // set. The waiting B13B and the two-day-old B13C stay unchanged.
        admissionServiceImpl.timingArchivedRecord();

        // In LIKE, the underscore in B13_ matches any single character, so the query picks up
        // exactly the A, B and C visits of this test.
        assertEquals(List.of("B13A" + u + " 3 定时归档病历", "B13B" + u + " 1 -", "B13C" + u + " 2 -"), jdbcTemplate.queryForList(
                "SELECT CONCAT_WS(' ', outpatient_no, status, IFNULL(update_name, '-')) FROM out_admission WHERE outpatient_no LIKE ? ORDER BY outpatient_no",
                String.class, "B13_" + u));
    }

    /** 就诊：患者 id 由证件号得出，医生 医生{id} 在科室 科室{id}；待就诊（1）的没有就诊时间 */
    private void visit(String no, String name, String card, int doctor, int status, String time) {
        // patient_id comes from card.hashCode(), so the same card always maps to the same patient
        // id. A card with a leading space gets a different id. The same time string fills reg_time
        // and visit_time.
        jdbcTemplate.update("INSERT INTO out_admission (tenant_id, outpatient_no, patient_id, patient_name, patient_card_no, phone, dept_id, dept_name, "
                        + "doctor_id, doctor_name, status, reg_time, visit_time) VALUES (1,?,?,?,?,'13812345678',?,?,?,?,?,?,?)",
                no, card.hashCode(), name, card, doctor, "科室" + doctor, doctor, "医生" + doctor, status, time, status == 1 ? null : time);
    }

    /**
     * payOrderNo may be null for orders that belong to no payment; paymentStatus is 1 for paid
     * orders and 0 for unpaid ones in these tests.
     */
    private void order(String no, String type, String amount, int paymentStatus, String payOrderNo) {
        jdbcTemplate.update("INSERT INTO out_order (tenant_id, order_no, order_type, outpatient_no, order_amount, payment_status, pay_order_no) "
                + "VALUES (1,?,?,?,?,?,?)", "DD" + no + type + amount, type, no, amount, paymentStatus, payOrderNo);
    }

    private void diag(String no, String code, String name) {
        jdbcTemplate.update("INSERT INTO out_medical_record_diagnosis (tenant_id, outpatient_no, diag_code, diag_name) VALUES (1,?,?,?)", no, code, name);
    }

    /** 处方（草药处方的剂数、用法列一并填上） */
    private void presc(String no, String prescNo, int type) {
        // Every prescription gets the same dose-count and usage columns, whatever its type, so
        // Western prescriptions carry them too.
        jdbcTemplate.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, prescription_type, dosage, daily_dosage, "
                + "single_dose_usage, daily_frequency, medication_time) VALUES (1,?,?,?,7,1,'200ml',2,'饭后')", prescNo, no, type);
    }

    private void drug(String prescNo, String name, String specialUsage, String dose) {
        // Every drug gets the same specification, unit, frequency, usage, quantity and days; only
        // the name, special usage and single dose vary.
        jdbcTemplate.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_name, specification, special_usage_name, single_dose, "
                + "dose_unit, frequency, drug_usage, quantity, quantity_unit, medication_days) VALUES (1,?,?,'0.25g*24粒',?,?,'g','tid','口服',2,'盒',7)",
                prescNo, name, specialUsage, dose);
    }

    private byte[] export(String url, String json) throws Exception {
        return bytes(postJson(url, json));
    }

    /** 以指定用户（医生）请求；@AntiRefresh 按用户防重复，唯一的用户不与别的测试的同样请求相撞 */
    private ResultActions call(String url, int userId, String json) throws Exception {
        // Uses tenant 1, where the helpers insert, and a fixed percent-encoded userName; the
        // userId header is what the workload endpoints take as the current doctor.
        return mockMvc.perform(post(url).header("tenantId", "1").header("userId", String.valueOf(userId))
                .header("userName", "%E5%8C%BB%E7%94%9F").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private static byte[] bytes(ResultActions result) {
        // Gives the raw response body, an xlsx file for the export endpoints.
        return result.andReturn().getResponse().getContentAsByteArray();
    }

    private BigDecimal yearTotal() throws Exception {
        // Posts an empty body and reads $.data as text into a BigDecimal, so the comparison does
        // not depend on whether JSON gives an integer or a decimal.
        return new BigDecimal(JsonPath.read(postJson("/admission/getYearTotalRevenue", "").andReturn().getResponse().getContentAsString(UTF_8), "$.data").toString());
    }

    /** JSON 数组 array 中 key 等于 value 的那一行 */
    private static Map<String, Object> record(ResultActions result, String array, String key, String value) throws Exception {
        // Interpolates the value into a JsonPath filter expression; the assertion below requires
        // exactly one matching row and names the key and value in the failure message.
        List<Map<String, Object>> rows = JsonPath.read(result.andReturn().getResponse().getContentAsString(UTF_8), array + "[?(@." + key + " == '" + value + "')]");
        assertEquals(1, rows.size(), key + " = " + value);
        return rows.get(0);
    }

    /** xlsx 各行按列号读取，跳过 headRows 行表头 */
    private static List<Map<Integer, String>> read(byte[] xlsx, int headRows) {
        // Each row is a map from column index to cell text; headRowNumber drops the first headRows
        // rows, so 0 keeps title and header rows.
        return EasyExcel.read(new ByteArrayInputStream(xlsx)).headRowNumber(headRows).sheet().doReadSync();
    }

    private static String plain(BigDecimal... amounts) {
        // Strips trailing zeros and then prints in plain form, so 105.00 becomes "105" and 100.00,
        // which stripping turns into 1E+2, prints as "100"; several amounts are joined with
        // spaces.
        return Stream.of(amounts).map(v -> v.stripTrailingZeros().toPlainString()).collect(Collectors.joining(" "));
    }
}
