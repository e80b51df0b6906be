// 替身程序：读入各替身共用的数据文件 stub-data.json（医生、科室、字典值、系统参数、发药机库存），仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@Component
public class StubData {

    /** 医生 */
    public record Doctor(Integer id, String userName, String departmentId, String visitDeptPosition) {
    }

    /** 科室 */
    public record Department(Integer id, String departmentName) {
    }

    /** 字典值 */
    public record DictValue(String type, String label, String value) {
    }

    /** 系统参数 */
    public record SysParam(Integer tenantId, String name, String value) {
    }

    /** 发药机中的一种药品 */
    public record DeviceDrug(String specs, String commonname, String factory, String productIdHis) {
    }

    /** 发药机及其库存 */
    public record Device(String deviceNo, List<DeviceDrug> drugs) {
    }

    /** 数据文件的全部内容 */
    public record Content(List<Doctor> doctors, List<Department> departments, List<DictValue> dictValues,
                          List<SysParam> sysParams, List<Device> devices) {
    }

    private final ObjectMapper objectMapper;
    private final Content content;

    public StubData(ObjectMapper objectMapper) throws IOException {
        this.objectMapper = objectMapper;
        try (InputStream in = new ClassPathResource("stub-data.json").getInputStream()) {
            this.content = objectMapper.readValue(in, Content.class);
        }
    }

    public Content content() {
        return content;
    }

    /** 按原样读请求体（不论 Content-Type），再用 Jackson 解析；空请求体得到 null */
    public JsonNode readBody(HttpServletRequest request) throws IOException {
        String raw = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        if (raw.isBlank()) {
            return null;
        }
        return objectMapper.readTree(raw);
    }

    /** 取请求体中一个字段的文本值；没有该字段时为 null */
    public static String text(JsonNode body, String field) {
        if (body == null || !body.hasNonNull(field)) {
            return null;
        }
        return body.get(field).asText();
    }
}
