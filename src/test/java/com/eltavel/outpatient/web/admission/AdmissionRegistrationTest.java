/*
 * Checks the admission endpoints end to end: requests go through MockMvc with the gateway headers,
 * and results are read back from the database with JdbcTemplate and from Redis with RedisUtil.
 * Some tests unwrap the service's Spring proxy to call its methods directly or to swap a field for
 * one request. Fixture rows are inserted through SQL by the helpers at the bottom, and every
 * outpatient number, card and phone carries a unique or random part, so tests can share one
 * database and one Redis without reading each other's rows.
 */
package com.eltavel.outpatient.web.admission;

import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.eltavel.outpatient.web.ApiTestSupport;
import com.eltavel.outpatient.web.mvc.utils.RedisUtil;
import com.eltavel.outpatient.web.service.AdmissionService;
import com.eltavel.outpatient.web.service.impl.AdmissionServiceImpl;
import com.jayway.jsonpath.JsonPath;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 挂号与就诊：经控制器、MariaDB、Redis 与替身程序（医生、科室、证件校验、发药机）
 */
class AdmissionRegistrationTest extends ApiTestSupport {

    /**
     * Reads the waiting-number counters and print flags the registration writes.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * Injected as a Spring proxy; tests that need the implementation object unwrap it with
     * AopTestUtils.
     */
    @Autowired
    private AdmissionService admissionService;

    @Test
    void registrationWithDeviceAndFeeThenWithout() throws Exception {
        // The same card and phone are reused for both registrations, so the second should find the
        // patient created by the first.
        String card = idCard(), phone = phone();
        // Outpatient type 2 with a device number yields a charged registration whose remark
        // records that device number.
        String first = postJson("/admission/registration", reg("赵挂号", card, phone, "2", ",\"deviceNo\":\"DEV001\""))
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.remark").value("deviceNo=DEV001"))
                .andExpect(jsonPath("$.data.doctorName").value("王强"))
                .andExpect(jsonPath("$.data.deptName").value("内科"))
                .andExpect(jsonPath("$.data.outpatientTypeName").value("专家门诊"))
                .andExpect(jsonPath("$.data.status").value(1))
                .andReturn().getResponse().getContentAsString();
        // 请求体里的别家租户不算数，挂在网关给出的租户下
        String second = postJson("/admission/registration", reg("赵挂号", card, phone, "1", ",\"tenantId\":2"))
                .andExpect(jsonPath("$.code").value("200"))
                .andReturn().getResponse().getContentAsString();
        // Outpatient and waiting numbers are taken from the responses for the database and Redis
        // checks below.
        String no1 = JsonPath.read(first, "$.data.outpatientNo"), no2 = JsonPath.read(second, "$.data.outpatientNo");
        int wait1 = JsonPath.read(first, "$.data.waitNo"), wait2 = JsonPath.read(second, "$.data.waitNo");

        // 挂号费 15 元：生成挂号订单，订单号写在挂号单上；普通门诊 0 元：没有订单
        Map<String, Object> order = jdbcTemplate.queryForMap("SELECT o.order_type, o.order_amount, o.payment_status FROM out_order o "
                + "JOIN out_admission a ON a.order_no = o.order_no WHERE a.outpatient_no = ?", no1);
        // order_type is stored as a string, hence the quoted 70.
        assertEquals("70", order.get("order_type"));
        // compareTo ignores scale, so a stored 15.00 equals 15, which BigDecimal.equals would
        // reject.
        assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) order.get("order_amount")));
        // The free registration has no order number on its admission row.
        assertNull(jdbcTemplate.queryForObject("SELECT order_no FROM out_admission WHERE outpatient_no = ?", String.class, no2));
        assertEquals(0, one("SELECT COUNT(*) FROM out_order WHERE outpatient_no = ?", no2));
        // Two registrations with one card under tenant 1 leave exactly one patient row.
        assertEquals(1, one("SELECT COUNT(*) FROM out_patient WHERE card_no = ? AND tenant_id = 1", card));
        // The tenant in the body was 2, yet the row is under tenant 1 from the headers.
        assertEquals(1, one("SELECT tenant_id FROM out_admission WHERE outpatient_no = ?", no2));
        // 候诊号按医生按天递增，存在 Redis；是否打印挂号单缓存半小时
        assertEquals(wait1 + 1, wait2);
        // The key is date and doctor id, and reg always uses doctor 3, so only the step between
        // the two calls is asserted; earlier runs the same day may already have raised the
        // counter.
        assertEquals(wait2, redisUtil.get("doctor_wait_no|" + LocalDate.now() + "|3"));
        // reg sets isPrintReg to 1, and the value is cached under the outpatient number with this
        // suffix.
        assertEquals("1", redisUtil.get(no1 + "_isPrintReg"));
    }

    @Test
    void createPatientAndItsChecks() throws Exception {
        String card = idCard(), phone = phone();
        // The body again carries tenant 2 to show the header tenant wins.
        String body = postJson("/admission/createPatient", reg("钱建档", card, phone, "1", ",\"tenantId\":2"))
                .andExpect(jsonPath("$.code").value("200"))
                .andReturn().getResponse().getContentAsString();
        int id = JsonPath.read(body, "$.data.id");
        // CONCAT checks tenant and name in one query: tenant 1 followed by the name.
        assertEquals("1钱建档", jdbcTemplate.queryForObject("SELECT CONCAT(tenant_id, name) FROM out_patient WHERE id = ?", String.class, id));

        // Same card, different name: the card is already on file under another name, so the
        // request is rejected.
        postJson("/admission/createPatient", reg("孙冒名", card, phone, "1", ""))
                .andExpect(jsonPath("$.msg").value("患者姓名和身份证号码不匹配！"));
        // Changes only the last character, to 1 if it was 0 and to 0 otherwise, so the check
        // character is always wrong, an X included.
        String bad = card.substring(0, 17) + (card.charAt(17) == '0' ? '1' : '0');
        // A fresh phone keeps the phone limit check from interfering with the check-digit case.
        postJson("/admission/createPatient", reg("李错号", bad, phone(), "1", ""))
                .andExpect(jsonPath("$.msg").value("证件号校验位错误"));
        String shared = phone();
        // Six patients sharing one phone are inserted directly, so the request below is the
        // seventh for that number.
        for (int i = 0; i < 6; i++) {
            jdbcTemplate.update("INSERT INTO out_patient (tenant_id, name, card_no, phone) VALUES (1, '同号', ?, ?)", idCard(), shared);
        }
        // With six already bound, the seventh is refused with a message that includes the phone
        // number.
        postJson("/admission/createPatient", reg("周第七", idCard(), shared, "1", ""))
                .andExpect(jsonPath("$.msg").value("该手机号码：【" + shared + "】 绑定人数超上限，请更换手机号码重新挂号!"));
    }

    /** 发药机药品规格：单位旁带括号、乘号后只有一位数；发药机不可达时挂号照常完成 */
    @Test
    void deviceDrugSpecificationsAndUnreachableDevice() throws Exception {
        // Unwraps the proxy so parseSpecifications can be called on the implementation without a
        // request.
        AdmissionServiceImpl impl = AopTestUtils.getTargetObject(admissionService);
        // Each specification contributes four values in the order defaultUsage, packSmallUnits,
        // packLargeUnits, packSpecification, so the first four expected values belong to the first
        // string and the last four to the second.
        assertEquals(List.of("25", "3", "3", "14", "0.5", "7", "7", "6"), Stream.of("25粒(铁盒)*14盒", "0.5g*6").flatMap(specs -> {
            SysDrugEntity drug = new SysDrugEntity();
            drug.setSpecifications(specs);
            impl.parseSpecifications(drug);
            return Stream.of(drug.getDefaultUsage(), drug.getPackSmallUnits(), drug.getPackLargeUnits(), drug.getPackSpecification());
        }).collect(Collectors.toList()));

        // The original URL is saved because the Spring context, and this bean, are shared with the
        // other tests.
        Object deviceBaseUrl = ReflectionTestUtils.getField(impl, "deviceBaseUrl");
        try {
            // Port 1 on the loopback address is used as an unreachable device address for this one
            // registration.
            ReflectionTestUtils.setField(impl, "deviceBaseUrl", "http://127.0.0.1:1");
            postJson("/admission/registration", reg("冯离线", idCard(), phone(), "1", ",\"deviceNo\":\"DEV001\""))
                    .andExpect(jsonPath("$.code").value("200"));
        } finally {
            // Restored in finally so a failed assertion does not leave the bad address for later
            // tests.
            ReflectionTestUtils.setField(impl, "deviceBaseUrl", deviceBaseUrl);
        }
    }

    /** 同一医生同时挂号：候诊号各不相同且连续 */
    @Test
    void waitNumbersOfConcurrentRegistrationsAreDistinct() throws Exception {
        Object impl = AopTestUtils.getTargetObject(admissionService);
        // A random doctor id gives a counter key no other test uses today, so numbering starts at
        // 1.
        int doctorId = randomId();
        // Eight threads share 200 tasks, and invokeAll returns only after all of them finish.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        Set<Integer> waitNos = new HashSet<>();
        for (Future<Integer> f : pool.invokeAll(Collections.nCopies(200, (Callable<Integer>) () -> {
            AdmissionEntity admission = new AdmissionEntity();
            admission.setDoctorId(doctorId);
            // Calls the private numbering method by reflection, skipping the controller and the
            // database.
            return ReflectionTestUtils.<AdmissionEntity>invokeMethod(impl, "generateOupatientNoAndWaitNo", admission).getWaitNo();
        }))) {
            // get rethrows any exception from a task, so a failing call fails the test instead of
            // being lost.
            waitNos.add(f.get());
        }
        pool.shutdown();
        // Equal to the set 1 to 200 only if all 200 numbers are distinct and none is skipped; a
        // duplicate would leave fewer than 200 entries.
        assertEquals(IntStream.rangeClosed(1, 200).boxed().collect(Collectors.toSet()), waitNos);
    }

    @Test
    void regFeeAndQuickTreatementWithOrder() throws Exception {
        // Fee lookup for type 2 alone, with no registration involved; the fee comes back as the
        // number 15.0.
        getWith("/admission/queryRegFee", "outpatientType", "2")
                .andExpect(jsonPath("$.data.outpatientTypeName").value("专家门诊"))
                .andExpect(jsonPath("$.data.regFee").value(15.0));

        // Quick treatment with type 3 creates a visit that is already received, with its own
        // order.
        String body = postJson("/admission/quickTreatement", reg("吴快诊", idCard(), phone(), "3", ""))
                .andExpect(jsonPath("$.code").value("200"))
                .andReturn().getResponse().getContentAsString();
        Map<String, Object> adm = jdbcTemplate.queryForMap("SELECT a.status, a.visit_time, o.order_amount FROM out_admission a "
                + "JOIN out_order o ON o.order_no = a.order_no WHERE a.outpatient_no = ?", (String) JsonPath.read(body, "$.data.outpatientNo"));
        // Status 2 with a visit time set means the visit was received at creation; the order
        // amount for type 3 is 10.
        assertEquals(2, adm.get("status"));
        assertNotNull(adm.get("visit_time"));
        assertEquals(0, new BigDecimal("10").compareTo((BigDecimal) adm.get("order_amount")));
    }

    @Test
    void lookups() throws Exception {
        // Three outpatient numbers share one unique suffix so they differ from each other and from
        // other runs.
        String u = unique(), today = "A7" + u, old = "A13" + u, other = "A13T" + u;
        int patient = patient("郑查询" + u);
        int id = adm(today, patient, "1", "1", null);
        adm(old, patient, "1", "1", null);
        adm(other, patient, "1", "1", null);
        // Setting reg_time one second before today's midnight puts these registrations at the end
        // of yesterday, so they count as history, not today.
        jdbcTemplate.update("UPDATE out_admission SET reg_time = CURDATE() - INTERVAL 1 SECOND WHERE outpatient_no IN (?, ?)", old, other);
        // Moving one history row to tenant 2 lets the history query be checked for excluding other
        // tenants.
        jdbcTemplate.update("UPDATE out_admission SET tenant_id = 2 WHERE outpatient_no = ?", other);
        // Links a prescription number to today's admission for the lookup by prescription number.
        jdbcTemplate.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no) VALUES (1, ?, ?)", "RX" + u, today);

        getWith("/admission/queryById", "id", String.valueOf(id))
                .andExpect(jsonPath("$.data.outpatientNo").value(today))
                .andExpect(jsonPath("$.data.patientEntity.name").value("郑查询" + u));
        getWith("/admission/queryByOutpatientNo", "outpatientNo", today)
                .andExpect(jsonPath("$.data.id").value(id))
                .andExpect(jsonPath("$.data.patientEntity.id").value(patient));
        postJson("/admission/queryAdmission", "{\"current\":1,\"size\":50}")
                .andExpect(jsonPath("$.data.records[*].outpatientNo", hasItem(today)));
        getWith("/admission/queryAdmissionByPrescriptionNo", "prescriptionNo", "RX" + u)
                .andExpect(jsonPath("$.data.outpatientNo").value(today));
        postJson("/admission/queryAdmissionByOutpatient", "{\"outpatientNo\":\"" + old + "\"}")
                .andExpect(jsonPath("$.data.patientId").value(patient));
        // A blank outpatient number is rejected like an empty one.
        postJson("/admission/queryAdmissionByOutpatient", "{\"outpatientNo\":\" \"}")
                .andExpect(jsonPath("$.msg").value("outpatientNo不能为空!"));
        // Today's list contains today's registration and not yesterday's.
        postJson("/admission/queryAdmissionPatient", "{}")
                .andExpect(jsonPath("$.data[*].outpatientNo", hasItem(today)))
                .andExpect(jsonPath("$.data[*].outpatientNo", not(hasItem(old))));
        // History for tenant 1 contains yesterday's row but not the one moved to tenant 2.
        postJson("/admission/queryHistoryAdmissionPatient", "{\"current\":1,\"size\":50}")
                .andExpect(jsonPath("$.data.records[*].outpatientNo", hasItem(old)))
                .andExpect(jsonPath("$.data.records[*].outpatientNo", not(hasItem(other))));
    }

    @Test
    void deleteAndUpdate() throws Exception {
        String u = unique();
        // Patient id 0 is enough here because these checks do not touch the patient.
        int gone = adm("A5" + u, 0, "1", "1", null);
        getWith("/admission/deleteById", "id", String.valueOf(gone)).andExpect(jsonPath("$.code").value("200"));
        assertEquals(0, one("SELECT COUNT(*) FROM out_admission WHERE id = ?", gone));

        int free = adm("A6F" + u, 0, "1", "1", null);
        // A free registration (type 1, no order) accepts status 41 and gets a cancel time.
        postJson("/admission/updateById", "{\"id\":" + free + ",\"outpatientType\":\"1\",\"status\":41}")
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(41, one("SELECT status FROM out_admission WHERE cancel_time IS NOT NULL AND id = ?", free));

        // This registration carries an order number, so changing its status to 40 is refused and
        // its status stays 1.
        int paid = adm("A6P" + u, 0, "1", "2", "DD" + u);
        postJson("/admission/updateById", "{\"id\":" + paid + ",\"outpatientType\":\"2\",\"status\":40}")
                .andExpect(jsonPath("$.msg").value("操作失败，请先退款！"));
        assertEquals(1, one("SELECT status FROM out_admission WHERE id = ?", paid));
    }

    @Test
    void receptionArchivingAndOnlineRegistrations() throws Exception {
        String u = unique(), off = "A14" + u, online = "A14N" + u;
        // Source 1 is an offline registration and source 2 an online one; the endpoints below
        // treat them differently.
        adm(off, 0, "1", "1", null);
        adm(online, 0, "2", "1", null);
        postJson("/admission/v1/directReception", "{\"outpatientNo\":\"" + off + "\"}").andExpect(jsonPath("$.data").value("接诊完成"));
        // Direct reception sets status 2 and a visit time on the offline registration.
        assertEquals(2, one("SELECT status FROM out_admission WHERE visit_time IS NOT NULL AND outpatient_no = ?", off));
        postJson("/admission/v1/directReception", "{\"outpatientNo\":\"" + online + "\"}")
                .andExpect(jsonPath("$.msg").value("此挂号单为线上单,暂时不能在线下接诊,请勿操作!"));
        postJson("/admission/v1/directReception", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空"));

        // Archiving the received registration moves it to status 3.
        postJson("/admission/v1/archiving", "{\"outpatientNo\":\"" + off + "\"}").andExpect(jsonPath("$.data").value("归档完成!"));
        assertEquals(3, one("SELECT status FROM out_admission WHERE outpatient_no = ?", off));
        postJson("/admission/v1/archiving", "{\"outpatientNo\":\"" + online + "\"}")
                .andExpect(jsonPath("$.msg").value("抱歉，线上挂号单暂时无法在线下操作！"));
        // The refused online archive leaves the row at its initial status 1.
        assertEquals(1, one("SELECT status FROM out_admission WHERE outpatient_no = ?", online));

        // This endpoint does receive an online registration, unlike direct reception.
        postJson("/admission/updateOutAdmission", "{\"outpatientNo\":\"" + online + "\"}").andExpect(jsonPath("$.code").value("200"));
        assertEquals(2, one("SELECT status FROM out_admission WHERE visit_time IS NOT NULL AND outpatient_no = ?", online));
    }

    @Test
    void regFormDataWithMedicareSettlementAndWithoutOrder() throws Exception {
        String u = unique(), no = "A16" + u;
        int id = adm(no, 0, "1", "2", "DD" + u);
        // The fixtures form a chain: admission order_no to out_order, its pay_order_no to
        // out_order_payment, and its setl_id to out_hs_settlement_info, each joined by its unique
        // number.
        jdbcTemplate.update("INSERT INTO out_order (tenant_id, order_no, order_type, outpatient_no, order_amount, payment_status, pay_order_no, status) "
                + "VALUES (1, ?, '70', ?, 15.00, 1, ?, 0)", "DD" + u, no, "PAY" + u);
        jdbcTemplate.update("INSERT INTO out_order_payment (tenant_id, pay_order_no, outpatient_no, total_amount, settlement_method, setl_id, payment_status, status, checker_name) "
                + "VALUES (1, ?, ?, 15.00, '2', ?, 1, 0, '收费员甲')", "PAY" + u, no, "SETL" + u);
        jdbcTemplate.update("INSERT INTO out_hs_settlement_info (tenant_id, setl_id, med_type, psn_cash_pay, balc) VALUES (1, ?, '11', 10.00, 5.00)", "SETL" + u);
        // Looked up by numeric id; the fee comes from the order, the checker from the payment, and
        // medical type, balance and own pay from the settlement.
        getWith("/admission/v1/regFormData", "admIdOrOutpatientNo", String.valueOf(id))
                .andExpect(jsonPath("$.data.outpatientNo").value(no))
                .andExpect(jsonPath("$.data.regFee").value(15.0))
                .andExpect(jsonPath("$.data.checkerName").value("收费员甲"))
                .andExpect(jsonPath("$.data.medicalType").value("11"))
                .andExpect(jsonPath("$.data.balc").value(5.0))
                .andExpect(jsonPath("$.data.ownPayAmt").value(10.0))
                .andExpect(jsonPath("$.data.regFeeTotal").value(15.0));

        adm("A16F" + u, 0, "1", "1", null);
        // Looked up by outpatient number this time; with no order the fee is 0.
        getWith("/admission/v1/regFormData", "admIdOrOutpatientNo", "A16F" + u).andExpect(jsonPath("$.data.regFee").value(0));
    }

    /** 取消挂号：医保支付的经医保退费，互联网医院来源的再经互联网医院退费并记下退款审核人，挂号单置为已退号；没有订单的直接删除 */
    @Test
    void cancelRegistrationPaidByMedicalInsuranceFromInternetHospital() {
        String u = unique(), no = "F3C" + u;
        // Source 3 with outpatient type 2 and an order number, paid as recorded in the payment row
        // below.
        int id = adm(no, 0, "3", "2", "DD" + u);
        jdbcTemplate.update("INSERT INTO out_order (tenant_id, order_no, order_type, outpatient_no, order_amount, payment_status, pay_order_no, status, source) "
                + "VALUES (1, ?, '70', ?, 15.00, 1, ?, 0, '3')", "DD" + u, no, "PAY" + u);
        jdbcTemplate.update("INSERT INTO out_order_payment (tenant_id, pay_order_no, outpatient_no, total_amount, refund_amount, payment_method, "
                + "payment_transaction_no, payment_status, status) VALUES (1, ?, ?, 15.00, 15.00, '2', ?, 1, 0)", "PAY" + u, no, "WX" + u);
        AdmissionEntity admission = new AdmissionEntity();
        admission.setId(id);

        // One affected row; the paid registration is kept with status 50 instead of being deleted.
        assertEquals(1, admissionService.cancelRegistration(admission));
        assertEquals(50, one("SELECT status FROM out_admission WHERE id = ?", id));
        // The refund checker id is written on the payment row, and the test expects the value 76.
        assertEquals(76, one("SELECT refund_checker_id FROM out_order_payment WHERE pay_order_no = ?", "PAY" + u));

        // 没有订单（挂号费 0 元）：直接取消
        AdmissionEntity free = new AdmissionEntity();
        free.setId(adm("F3Z" + u, 0, "1", "1", null));
        // With no order the registration is removed outright, leaving no row with that id.
        assertEquals(1, admissionService.cancelRegistration(free));
        assertEquals(0, one("SELECT COUNT(*) FROM out_admission WHERE id = ?", free.getId()));
    }

    /** 挂号入参：王强（3）内科（101），门诊类型 type；extra 为追加的 JSON 字段 */
    private static String reg(String name, String card, String phone, String type, String extra) {
        // Builds the JSON by concatenation, so names and card numbers must contain no quotes;
        // extra must start with a comma or be empty.
        return "{\"doctorId\":3,\"deptId\":101,\"outpatientType\":\"" + type + "\",\"name\":\"" + name + "\",\"cardNo\":\"" + card
                + "\",\"cardType\":\"1\",\"phone\":\"" + phone + "\",\"sex\":\"1\",\"age\":40,\"isPrintReg\":\"1\"" + extra + "}";
    }

    private int adm(String no, int patientId, String source, String type, String orderNo) {
        // Every fixture admission starts at status 1 under tenant 1.
        jdbcTemplate.update("INSERT INTO out_admission (tenant_id, outpatient_no, patient_id, patient_name, source, outpatient_type, status, order_no) "
                + "VALUES (1, ?, ?, '郑查询', ?, ?, 1, ?)", no, patientId, source, type, orderNo);
        // The id is read back by outpatient number, which must be unique; queryForObject fails if
        // zero or several rows match.
        return one("SELECT id FROM out_admission WHERE outpatient_no = ?", no);
    }

    private int patient(String name) {
        String card = idCard();
        // Reads the id back by card number, unique because idCard is random per call.
        jdbcTemplate.update("INSERT INTO out_patient (tenant_id, name, card_no) VALUES (1, ?, ?)", name, card);
        return one("SELECT id FROM out_patient WHERE card_no = ?", card);
    }

    private int one(String sql, Object arg) {
        // For single-value queries with one parameter; the query must return exactly one row.
        return jdbcTemplate.queryForObject(sql, Integer.class, arg);
    }

    private static String phone() {
        // 13 followed by nine zero-padded digits gives an 11-digit mobile number, new on each
        // call.
        return "13" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }
}
