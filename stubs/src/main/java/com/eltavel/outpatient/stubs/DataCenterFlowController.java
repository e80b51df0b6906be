// 替身程序：代替数据中台流程模块（/flow/FlowPatientInfo/…，门诊材料审批与撤销的通知），记下每个 id 收到的状态，仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RestController
@RequestMapping("/flow/FlowPatientInfo")
public class DataCenterFlowController {

    private final StubData stubData;

    /** 每个 id 最近一次收到的状态（state = approved / cancelled，加上收到的字段），只存内存 */
    private final Map<String, JsonNode> states = new ConcurrentHashMap<>();

    public DataCenterFlowController(StubData stubData) {
        this.stubData = stubData;
    }

    /** 审批通知：body {id, approvalStatus, approvalRemake, approvalTime, approvalName, createTime, patientName, const2, const3} */
    @PostMapping("/updatePatientInfoByHisApproval")
    public Map<String, Object> updatePatientInfoByHisApproval(HttpServletRequest request) throws IOException {
        return record(stubData.readBody(request), "approved");
    }

    /** 撤销审批通知：body {id, patientName, const2, const3} */
    @PostMapping("/cancelPatientInfoByHisApproval")
    public Map<String, Object> cancelPatientInfoByHisApproval(HttpServletRequest request) throws IOException {
        return record(stubData.readBody(request), "cancelled");
    }

    /** 查看某 id 记下的状态（供测试核对）；没有时 data 为 null */
    @GetMapping("/state")
    public Map<String, Object> state(@RequestParam("id") String id) {
        return Replies.ok(states.get(id));
    }

    private Map<String, Object> record(JsonNode body, String state) {
        String id = StubData.text(body, "id");
        if (id == null || id.isBlank() || !body.isObject()) {
            return Replies.error("id 不能为空");
        }
        ObjectNode recorded = ((ObjectNode) body).deepCopy();
        recorded.put("state", state);
        states.put(id, recorded);
        return Replies.ok();
    }
}
