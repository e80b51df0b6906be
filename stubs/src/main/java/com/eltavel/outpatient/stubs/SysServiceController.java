// 替身程序：代替 sys-service（系统服务）中门诊服务调用的成员（医生、科室、字典值、系统参数、发药机药品导入），仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

@RestController
@RequestMapping("/sys-service")
public class SysServiceController {

    private final StubData stubData;

    /** 导入的发药机药品，按 deviceDrugId（没有时按 id）存放，只存内存 */
    private final Map<String, JsonNode> importedDrugs = new ConcurrentHashMap<>();

    public SysServiceController(StubData stubData) {
        this.stubData = stubData;
    }

    /** 按 id 查医生：data = {"id","userName","departmentId","visitDeptPosition"} */
    @PostMapping("/sysUser/doctorById")
    public Map<String, Object> doctorById(HttpServletRequest request) throws IOException {
        String id = StubData.text(stubData.readBody(request), "id");
        return stubData.content().doctors().stream()
                .filter(d -> String.valueOf(d.id()).equals(id))
                .findFirst()
                .map(Replies::ok)
                .orElseGet(() -> Replies.error("医生不存在，id=" + id));
    }

    /** 按 id 查科室：data = {"id","departmentName"} */
    @PostMapping("/sysDepartment/deptInfoById")
    public Map<String, Object> deptInfoById(HttpServletRequest request) throws IOException {
        String id = StubData.text(stubData.readBody(request), "id");
        return stubData.content().departments().stream()
                .filter(d -> String.valueOf(d.id()).equals(id))
                .findFirst()
                .map(Replies::ok)
                .orElseGet(() -> Replies.error("科室不存在，id=" + id));
    }

    /** 按类型分页查字典值：data = {"records":[{"label","value"}],"total","size","current"} */
    @PostMapping("/sysDictValue/sysDictValueById")
    public Map<String, Object> sysDictValueById(HttpServletRequest request) throws IOException {
        JsonNode body = stubData.readBody(request);
        String type = StubData.text(body, "type");
        long current = body != null && body.hasNonNull("current") ? Math.max(1, body.get("current").asLong()) : 1;
        long size = body != null && body.hasNonNull("size") ? Math.max(1, body.get("size").asLong()) : 10;
        List<Map<String, String>> matched = stubData.content().dictValues().stream()
                .filter(v -> Objects.equals(v.type(), type))
                .map(v -> {
                    Map<String, String> record = new LinkedHashMap<>();
                    record.put("label", v.label());
                    record.put("value", v.value());
                    return record;
                })
                .toList();
        List<Map<String, String>> records = matched.stream()
                .skip((current - 1) * size)
                .limit(size)
                .toList();
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", records);
        page.put("total", matched.size());
        page.put("size", size);
        page.put("current", current);
        return Replies.ok(page);
    }

    /** 导入发药机药品：存下收到的药品，data = 本次存下的条数 */
    @PostMapping("/sysDrug/importDeviceDrug")
    public Map<String, Object> importDeviceDrug(HttpServletRequest request) throws IOException {
        JsonNode body = stubData.readBody(request);
        if (body == null || !body.isArray()) {
            return Replies.error("请求体应为药品数组");
        }
        int stored = 0;
        for (JsonNode drug : body) {
            String key = StubData.text(drug, "deviceDrugId");
            if (key == null || key.isBlank()) {
                key = StubData.text(drug, "id");
            }
            if (key == null || key.isBlank()) {
                continue;
            }
            importedDrugs.put(key, drug);
            stored++;
        }
        return Replies.ok(stored);
    }

    /** 按名称（与租户）查系统参数：data = {"name","value"}，没有时 code 500 */
    @PostMapping("/sysParam/selectByName")
    public Map<String, Object> sysParamSelectByName(@RequestParam("name") String name,
                                                    @RequestParam(value = "tenantId", required = false) Integer tenantId) {
        return stubData.content().sysParams().stream()
                .filter(p -> Objects.equals(p.name(), name))
                .filter(p -> tenantId == null || Objects.equals(p.tenantId(), tenantId))
                .findFirst()
                .map(p -> {
                    Map<String, Object> param = new LinkedHashMap<>();
                    param.put("name", p.name());
                    param.put("value", p.value());
                    return Replies.ok(param);
                })
                .orElseGet(() -> Replies.error("系统参数不存在，name=" + name + "，tenantId=" + tenantId));
    }
}
