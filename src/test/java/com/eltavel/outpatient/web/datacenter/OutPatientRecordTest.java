/*
 * Exercises the record-review endpoints end to end: records are created through add, listed with
 * masking, then approved or cancelled. The effect of each action is read back from three places:
 * the record table, the approval-record table, and an HTTP stub standing for the data center.
 * Helpers find records by a unique name and share one card number, so tests do not touch each
 * other's rows. After an approval or a cancel, the stub is queried over plain HTTP for the state
 * it holds for that record id.
 */
package com.eltavel.outpatient.web.datacenter;

import com.eltavel.outpatient.web.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 建档审核（/outPatientCheck）：新增、列表脱敏、审批与撤销（通知数据中台替身）、审批记录
 */
class OutPatientRecordTest extends ApiTestSupport {

    /**
     * Every record created through add uses this card; pageList depends on its 17th digit and on
     * its last four digits surviving the mask.
     */
    private static final String CARD = "110105199003071234";

    /** 经 add 新增一条记录，按唯一姓名找回它的 id */
    private long add(String name) throws Exception {
        postJson("/outPatientCheck/add", "{\"patientId\":7,\"name\":\"" + name + "\",\"sex\":\"2\",\"cardNo\":\"" + CARD
                + "\",\"phone\":\"13812345678\"}").andExpect(jsonPath("$.code").value("200"));
        // The id is found by name rather than from the response, so callers must pass a name no
        // other row has, or queryForObject fails on multiple rows.
        return jdbcTemplate.queryForObject("SELECT id FROM out_patient_record_temp WHERE name = ?", Long.class, name);
    }

    private void send(String action, long id, String code, String msg) throws Exception {
        // Every approve or cancel request sends the same status and remark; only the action path
        // and the record id vary, and both code and message must match.
        postJson("/outPatientCheck/" + action, "{\"outPatientRecordTempId\":" + id + ",\"approvalStatus\":\"1\",\"approvalRemake\":\"材料齐全\"}")
                .andExpect(jsonPath("$.code").value(code)).andExpect(jsonPath("$.msg").value(msg));
    }

    /** 数据中台替身记下的该 id 的状态 */
    private JsonNode centerState(long id) throws Exception {
        // A fresh HTTP client reads the stub's state for the id, and path("data") yields a missing
        // node rather than null when the stub has nothing.
        HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:9100/flow/FlowPatientInfo/state?id=" + id)).build(), HttpResponse.BodyHandlers.ofString());
        return new ObjectMapper().readTree(res.body()).path("data");
    }

    private String identify(long id) {
        return jdbcTemplate.queryForObject("SELECT approval_identify FROM out_patient_record_temp WHERE id = ?", String.class, id);
    }

    private List<String> recordStatuses(long id) {
        // Ordering by id lists approval records oldest first, so the expected lists read in the
        // order the actions were taken.
        return jdbcTemplate.queryForList("SELECT status FROM out_approval_record WHERE out_patient_record_temp_id = ? ORDER BY id", String.class, id);
    }

    /** 新增记录，id 为最大 id + 1，未审核，记下当前用户；缺患者id或性别时拒绝且不落库；同时新增互不冲突 */
    @Test
    void add() throws Exception {
        String name = "审" + unique();
        long id = add(name);
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM out_patient_record_temp WHERE id = ?", id);
        // Ids from add must exceed 100000000 and equal the table's current maximum, which checks
        // the max-plus-one rule without knowing the starting value.
        assertTrue(id > 100000000L);
        assertEquals(id, jdbcTemplate.queryForObject("SELECT MAX(id) FROM out_patient_record_temp", Long.class));
        assertEquals("1", row.get("approval_identify"));
        assertEquals("1", row.get("user_id"));
        assertEquals("1", row.get("create_by"));
        assertEquals(7L, ((Number) row.get("patient_id")).longValue());

        String other = "审" + unique();
        // A missing patientId and a missing sex are refused with different messages, and the count
        // below shows neither attempt inserted a row.
        postJson("/outPatientCheck/add", "{\"name\":\"" + other + "\",\"sex\":\"1\"}")
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("患者id不能为空"));
        postJson("/outPatientCheck/add", "{\"patientId\":7,\"name\":\"" + other + "\"}")
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("必要参数缺失!"));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM out_patient_record_temp WHERE name = ?", Integer.class, other));

        // 同时新增：各得不同的 id，全部落库
        String together = "并" + unique();
        // Six concurrent adds share one name and must all answer 200, and the count of 6
        // afterwards shows each got its own row.
        ExecutorService pool = Executors.newFixedThreadPool(6);
        for (Future<ResultActions> f : pool.invokeAll(Collections.nCopies(6, (Callable<ResultActions>) () -> postJson("/outPatientCheck/add",
                "{\"patientId\":7,\"name\":\"" + together + "\",\"sex\":\"1\"}").andExpect(jsonPath("$.code").value("200"))))) {
            // get() rethrows any failed expectation from a worker thread, so a non-200 answer
            // fails the test here.
            f.get();
        }
        pool.shutdown();
        assertEquals(6, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM out_patient_record_temp WHERE name = ?", Integer.class, together));
    }

    /** 姓名、手机、证件号脱敏；性别为空时由身份证第 17 位得出（3 为奇数：男） */
    @Test
    void pageList() throws Exception {
        String name = "审" + unique();
        long id = add(name);
        // Blanking sex forces the list to derive it from the card number.
        jdbcTemplate.update("UPDATE out_patient_record_temp SET sex = '' WHERE id = ?", id);
        // The filter selects only this record's entry from the page, and since a filter yields a
        // list, the matchers use contains(). For a name of n characters the expected mask keeps
        // the first character and adds n-1 asterisks.
        String row = "$.data.list[?(@.id == " + id + ")]";
        postJson("/outPatientCheck/pageList", "{\"current\":1,\"size\":20}")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath(row + ".name", contains("审" + "*".repeat(name.length() - 1))))
                .andExpect(jsonPath(row + ".phone", contains("138****5678")))
                .andExpect(jsonPath(row + ".cardNo", contains("**************1234")))
                .andExpect(jsonPath(row + ".sex", contains("1")))
                .andExpect(jsonPath(row + ".sexName", contains("男")));
    }

    /** 审批写审批记录、置为已审核并通知数据中台；再次审批被拒绝 */
    @Test
    void approval() throws Exception {
        String name = "审" + unique();
        long id = add(name);
        send("approval", id, "200", "操作成功");
        assertEquals("2", identify(id));
        Map<String, Object> rec = jdbcTemplate.queryForMap("SELECT * FROM out_approval_record WHERE out_patient_record_temp_id = ?", id);
        assertEquals("张三", rec.get("approval_name"));
        assertEquals("材料齐全", rec.get("approval_remake"));
        assertEquals("1", rec.get("approval_status"));
        assertEquals("1", rec.get("status"));
        // After approval the stub must hold the approved state, the patient's name and the
        // approval text for this id.
        JsonNode state = centerState(id);
        assertEquals("approved", state.path("state").asText());
        assertEquals(name, state.path("patientName").asText());
        assertEquals("审核通过", state.path("const2").asText());

        // A second approval is refused, and the single approval record shows nothing more was
        // written.
        send("approval", id, "500", "数据已审批!");
        assertEquals(1, recordStatuses(id).size());
    }

    /** 审批 → 撤销 → 审批 → 撤销，每次撤销作废最近的审批记录并通知数据中台；审批记录最新在前 */
    @Test
    void cancelApprovalAndList() throws Exception {
        String name = "审" + unique();
        long id = add(name);
        // Cancelling before any approval is refused, so the sequence starts from an unapproved
        // record.
        send("cancelApproval", id, "500", "数据未审批，不可撤销!");
        send("approval", id, "200", "操作成功");
        send("cancelApproval", id, "200", "操作成功");
        // Cancelling sets identify back to 1 and flips the approval record's status from 1 to 0
        // instead of deleting the record.
        assertEquals("1", identify(id));
        assertEquals(List.of("0"), recordStatuses(id));
        JsonNode state = centerState(id);
        assertEquals("cancelled", state.path("state").asText());
        assertEquals("医生已撤销上一步审批", state.path("const2").asText());

        send("approval", id, "200", "操作成功");
        // The new approval adds a second record with status 1 while the voided one stays 0; the
        // next cancel voids only this latest record, giving 0, 0.
        assertEquals(List.of("0", "1"), recordStatuses(id));
        assertEquals("approved", centerState(id).path("state").asText());
        send("cancelApproval", id, "200", "操作成功");
        assertEquals(List.of("0", "0"), recordStatuses(id));

        // Ids sorted in descending order are the order approvalList must return, newest first.
        List<Long> ids = jdbcTemplate.queryForList("SELECT id FROM out_approval_record WHERE out_patient_record_temp_id = ? ORDER BY id DESC", Long.class, id);
        getWith("/outPatientCheck/approvalList", "id", String.valueOf(id))
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].id").value(ids.get(0)))
                .andExpect(jsonPath("$.data[1].id").value(ids.get(1)))
                .andExpect(jsonPath("$.data[0].approvalName").value("张三"))
                .andExpect(jsonPath("$.data[0].status").value("0"));
    }

    /** 不存在的记录：审批与撤销都被拒绝 */
    @Test
    void unknownId() throws Exception {
        // -1 is not an id that add produces, so both actions reach the not-found branch.
        send("approval", -1, "500", "数据不存在，请刷新后再试!");
        send("cancelApproval", -1, "500", "数据不存在，请刷新后再试!");
    }
}
