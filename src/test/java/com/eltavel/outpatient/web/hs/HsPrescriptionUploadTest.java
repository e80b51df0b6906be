/*
 * Tests the medical-insurance prescription endpoints against an HTTP stub of the insurance
 * service, which keeps what it receives under each insurance prescription number.
 * insertPrescription seeds a patient, a prescription, one drug and one diagnosis. upload posts a
 * prescription to the upload-check endpoint and returns the insurance prescription number from the
 * response. kept and circFlag read the stub back, so tests can see what was sent and which path
 * sent it. The undo tests check that the number is cleared both in the local table and in the
 * stub.
 */
package com.eltavel.outpatient.web.hs;

import com.eltavel.outpatient.web.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.client.RestTemplate;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 医保处方上传：处方上传预核验（7101）、撤销（7104）、快速开方
 */
class HsPrescriptionUploadTest extends ApiTestSupport {

    private static final String BASE = "/hsPrescriptionUpload";

    /**
     * The stub's base URI comes from the simple discovery configuration, so the test reads the
     * same instance the application calls.
     */
    @Value("${spring.cloud.discovery.client.simple.instances.hs-service[0].uri}")
    private String hsServiceUri;

    /** 快速开方：登记一次已接诊的就诊并保存处方与药品，答门诊编号 */
    @Test
    void fastPrescriptionRecordsVisitAndPrescription() throws Exception {
        String u = unique();
        // The phone is 13 followed by the unique value modulo one billion, zero-padded to nine
        // digits; a unique value of 12345 gives 13000012345.
        String json = "{\"name\":\"快方" + u + "\",\"cardType\":\"1\",\"cardNo\":\"" + idCard() + "\",\"phone\":\"13"
                + String.format("%09d", Long.parseLong(u) % 1_000_000_000L) + "\",\"sex\":\"1\",\"age\":30,\"outpatientType\":\"1\",\"medicalType\":\"1\","
                + "\"doctorId\":1,\"doctorName\":\"张伟\",\"deptId\":101,\"deptName\":\"内科\",\"prescriptionType\":1,"
                + "\"drugList\":[{\"drugNo\":\"YP0001\",\"drugName\":\"阿莫西林胶囊\",\"quantity\":2,\"quantityUnit\":\"盒\"}]}";
        String outpatientNo = data(postJson(BASE + "/fastPrescription", json)
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString());
        // Status 2 is the value expected for a visit recorded as already received.
        assertEquals(2, jdbcTemplate.queryForObject(
                "SELECT status FROM out_admission WHERE outpatient_no = ?", Integer.class, outpatientNo));
        // Requiring a non-null patient_id in the join checks that the prescription is tied to a
        // patient, not only saved with its drug.
        assertEquals("YP0001", jdbcTemplate.queryForObject("SELECT d.drug_no FROM out_prescription p JOIN out_prescription_drug d"
                + " ON d.prescription_no = p.prescription_no WHERE p.outpatient_no = ? AND p.patient_id IS NOT NULL",
                String.class, outpatientNo));
    }

    /** 其他处方上传（流转的医保快速处方）：送出处方、诊断、药品与患者，记下并答医保处方编号 */
    @Test
    void uploadChkKeepsHiRxno() throws Exception {
        String rxNo = insertPrescription();
        // 别的租户同号处方的药品不送
        jdbcTemplate.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_no, drug_name, quantity)"
                + " VALUES (2, ?, 'YP0009', '他院药', 1)", rxNo);
        // Source type 2, medicare pay 1 and circulation flag 1 take the circulating path, which
        // the stub records as flag 1.
        String hiRxno = upload(rxNo, "2", "1", "1");
        assertEquals(hiRxno, jdbcTemplate.queryForObject(
                "SELECT hi_rxno FROM out_prescription WHERE prescription_no = ?", String.class, rxNo));
        JsonNode kept = kept(hiRxno);
        assertEquals(rxNo, kept.path("hospRxno").asText());
        assertEquals("1", kept.path("rxCircFlag").asText());
        assertEquals("I10.x00", kept.at("/diseinfo/0/diagCode").asText());
        assertEquals("YP0002", kept.at("/drugdetail/0/medListCodg").asText());
        assertEquals(1, kept.path("rxDrugCnt").asInt());
        assertEquals("医保患者" + rxNo, kept.at("/mdtrtinfo/psnName").asText());
    }

    /** 控制器在 uploadChk（流转，标志 1）与 uploadChk2（不流转，标志 0）之间的选择 */
    @Test
    void controllerChoosesUploadPath() throws Exception {
        String sql = "SELECT value FROM sys_param WHERE tenant_id = 1 AND name = 'hs_upload' ORDER BY id DESC LIMIT 1";
        // The current switch value is kept so the finally block can put it back after the test
        // toggles it.
        String old = jdbcTemplate.queryForObject(sql, String.class);
        String update = "UPDATE sys_param SET value = ? WHERE tenant_id = 1 AND name = 'hs_upload'";
        try {
            jdbcTemplate.update(update, "1");
            // For source type 3 the switch alone decides the path: on sends the non-circulating
            // upload, off sends the circulating one.
            assertEquals("0", circFlag(upload(insertPrescription(), "3", "1", "1")), "互联网处方，开关开");
            jdbcTemplate.update(update, "0");
            assertEquals("1", circFlag(upload(insertPrescription(), "3", "1", "1")), "互联网处方，开关关");
        } finally {
            jdbcTemplate.update(update, old);
        }
        // Outside source type 3, self-pay or a circulation flag other than 1 sends the
        // non-circulating upload.
        assertEquals("0", circFlag(upload(insertPrescription(), "2", "2", "1")), "自费快速处方");
        assertEquals("0", circFlag(upload(insertPrescription(), "2", "1", "2")), "未流转的医保快速处方");
    }

    /** 撤销：医保服务撤销后清除处方上的医保处方编号 */
    @Test
    void undoPushClearsHiRxno() throws Exception {
        String rxNo = insertPrescription();
        String hiRxno = upload(rxNo, "2", "1", "1");
        // Undo uses the number returned by the upload; afterwards the local column must be null,
        // and the stub must answer with null data for that number.
        postJson(BASE + "/push/undoPush", "{\"hiRxno\":\"" + hiRxno + "\"}")
                .andExpect(jsonPath("$.code").value("200"));
        assertNull(jdbcTemplate.queryForObject(
                "SELECT hi_rxno FROM out_prescription WHERE prescription_no = ?", String.class, rxNo));
        assertTrue(kept(hiRxno).isNull(), "医保服务已不再保留该处方");
    }

    /** 撤销：没有医保处方编号由控制器拒绝；未知编号由医保服务拒绝 */
    @Test
    void undoPushRefusals() throws Exception {
        postJson(BASE + "/push/undoPush", "{}")
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("医保处方编号不能为空"));
        String unknown = "HIX" + unique();
        // An unknown number reaches the insurance service, whose refusal message must contain both
        // the unknown marker and the number itself.
        postJson(BASE + "/push/undoPush", "{\"hiRxno\":\"" + unknown + "\"}")
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value(allOf(containsString("未知"), containsString(unknown))));
    }

    /** 上传处方，答医保处方编号 */
    private String upload(String rxNo, String sourceTypes, String medicarePay, String circulationFlag) throws Exception {
        // The circulation flag is sent under a snake_case key, unlike the camelCase keys beside
        // it.
        String json = String.format("{\"prescriptionNo\":\"%s\",\"sourceTypes\":\"%s\",\"medicarePay\":\"%s\","
                + "\"prescription_circulation_flag\":\"%s\"}", rxNo, sourceTypes, medicarePay, circulationFlag);
        return data(postJson(BASE + "/push/uploadChk", json)
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString());
    }

    /** 替身记下的处方流转标志：uploadChk 送 1，uploadChk2 送 0 */
    private String circFlag(String hiRxno) {
        return kept(hiRxno).path("rxCircFlag").asText();
    }

    /** 医保服务替身为该医保处方编号记下的上传内容 */
    private JsonNode kept(String hiRxno) {
        // The number is passed as a URI template variable, and only the stub's data node is
        // returned.
        return new RestTemplate().getForObject(hsServiceUri + "/hs-service/hsUpload/rx?hiRxno={h}", JsonNode.class, hiRxno)
                .path("data");
    }

    /**
     * Callers read the data field as a string, such as an outpatient number or an insurance
     * prescription number.
     */
    private static String data(String response) {
        return JsonPath.read(response, "$.data");
    }

    /** 建患者与一张带一个药品、一条诊断的处方，答处方编号 */
    private String insertPrescription() {
        String u = unique();
        String rxNo = "CFHS" + u;
        String outpatientNo = "MZHS" + u;
        // The patient name embeds the prescription number so the upload test can recognise this
        // patient in the stub; the medical record number is the key used to read back the new id.
        jdbcTemplate.update("INSERT INTO out_patient (tenant_id, medical_record_no, name, card_type, card_no, sex)"
                + " VALUES (1, ?, ?, '1', ?, '1')", "BLHS" + u, "医保患者" + rxNo, idCard());
        Integer patientId = jdbcTemplate.queryForObject(
                "SELECT id FROM out_patient WHERE medical_record_no = ?", Integer.class, "BLHS" + u);
        jdbcTemplate.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, patient_id, dept_id,"
                + " doctor_id, prescription_type) VALUES (1, ?, ?, ?, 101, 1, 1)", rxNo, outpatientNo, patientId);
        jdbcTemplate.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, outpatient_no, drug_no, drug_name,"
                + " quantity) VALUES (1, ?, ?, 'YP0002', '氨氯地平片', 1)", rxNo, outpatientNo);
        // The diagnosis is linked by outpatient number rather than prescription number, so the
        // upload must reach it through the visit.
        jdbcTemplate.update("INSERT INTO out_medical_record_diagnosis (tenant_id, outpatient_no, patient_id, diag_code, diag_name)"
                + " VALUES (1, ?, ?, 'I10.x00', '高血压')", outpatientNo, patientId);
        return rxNo;
    }
}
