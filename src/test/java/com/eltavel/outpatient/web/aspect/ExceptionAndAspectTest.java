/*
 * Drives admission endpoints through the shared MockMvc helpers to check three cross-cutting
 * behaviours. A failing request must be answered with a code and an exception id that points at a
 * stored row. An identical request body sent again within a short window must be refused. An
 * annotated operation must write a log line that names its outcome. assertRecorded ties each
 * response to its database row, and msgOf keeps the window test to comparing messages from one
 * endpoint.
 */
package com.eltavel.outpatient.web.aspect;

import com.eltavel.outpatient.web.ApiTestSupport;
import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.web.servlet.MvcResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 异常记录（ExceptionAdvice）、@AntiRefresh 防重复提交与 @UserOptLogger 操作日志
 */
class ExceptionAndAspectTest extends ApiTestSupport {

    /** 应答带异常单号，且异常表中有该单：地址、请求方式、操作人、租户 */
    private void assertRecorded(MvcResult result, String code, String url, String method) throws Exception {
        String json = result.getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertEquals(code, JsonPath.read(json, "$.code"));
        // The exceptionId in the response body is the primary key looked up here; if no such row
        // exists, queryForMap throws and the test fails.
        Map<String, Object> row = jdbcTemplate.queryForMap(
                "SELECT url, method, create_id, tenant_id FROM out_exception WHERE id = ?",
                (String) JsonPath.read(json, "$.exceptionId"));
        assertEquals(url, row.get("url"));
        assertEquals(method, row.get("method"));
        assertEquals("1", row.get("create_id"));
        assertEquals(1, ((Number) row.get("tenant_id")).intValue());
    }

    @Test
    void failingRequestsAreRecorded() throws Exception {
        // 不存在的挂号单：运行时异常
        assertRecorded(getWith("/admission/queryById", "id", "2000000000").andReturn(),
                "500", "/admission/queryById", "GET");

        // 参数校验不通过：400；请求体已被缓存（ExceptionAdvice 取到），@RequestBody 仍能读取
        MvcResult invalid = postJson("/admission/exportRevenue", "{\"queryType\":\"1\"}").andReturn();
        assertRecorded(invalid, "400", "/admission/exportRevenue", "POST");
        assertEquals("{\"queryType\":\"1\"}", invalid.getRequest().getAttribute("requestBodyMessage"));

        // 业务异常：无返回值的导出被重复提交时以 BusinessException 拒绝
        String body = "{\"startDate\":\"2001-01-01\",\"endDate\":\"2001-01-02\",\"doctorName\":\"" + unique() + "\"}";
        // The first submission is accepted and opens the window, so only the second, identical
        // body is refused.
        postJson("/admission/exportOutVisitCount", body);
        MvcResult refused = postJson("/admission/exportOutVisitCount", body).andReturn();
        assertRecorded(refused, "500", "/admission/exportOutVisitCount", "POST");
        assertEquals("请勿重复提交", JsonPath.read(refused.getResponse().getContentAsString(StandardCharsets.UTF_8), "$.msg"));
    }

    @Test
    void sameRequestWithinWindowIsRefused() throws Exception {
        // unique() makes the body differ from every earlier run, so a window left open by another
        // test cannot refuse the first call.
        String body = "{\"startDate\":\"2001-01-01\",\"endDate\":\"2001-01-02\",\"remark\":\"" + unique() + "\"}";
        assertNotEquals("请勿重复提交", msgOf(body));
        assertEquals("请勿重复提交", msgOf(body));
        // 其他请求体不受影响
        assertNotEquals("请勿重复提交", msgOf(body.replace("2001-01-02", "2001-01-03")));
        // 窗口过后再次受理
        Thread.sleep(3200);
        // The 3.2 s sleep only passes if the refusal window is shorter than that; a longer window
        // makes this assertion fail.
        assertNotEquals("请勿重复提交", msgOf(body));
    }

    /** @UserOptLogger：记下操作名称、操作人与结果，答错误结果的记为失败 */
    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void annotatedOperationIsLogged(CapturedOutput output) throws Exception {
        // The NONE prefix plus a unique suffix names an outpatient number that no row has, so the
        // operation answers an error result and the log line must end in failure.
        postJson("/admission/updateOutAdmission", "{\"outpatientNo\":\"NONE" + unique() + "\"}");
        assertTrue(output.getOut().contains("用户操作【更新接诊状态】用户：张三(1)，方法：AdmissionController.updateOutAdmission(..)，结果：失败"));
    }

    /**
     * Posts the body to the workload query, the endpoint used for every refusal check in this
     * class, and returns only its msg field.
     */
    private String msgOf(String body) throws Exception {
        return JsonPath.read(postJson("/admission/selectOutpatientWorkload", body)
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.msg");
    }
}
