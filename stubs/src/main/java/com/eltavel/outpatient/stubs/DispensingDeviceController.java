// 替身程序：代替发药机接口（/his/device/getdrugbycode，按发药机编号答库存），仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@RestController
public class DispensingDeviceController {

    private final StubData stubData;

    public DispensingDeviceController(StubData stubData) {
        this.stubData = stubData;
    }

    /** 按 deviceNo 查发药机库存：{"status":"200","data":[{"specs","commonname","factory","productIdHis"}]}，未知发药机 "404" */
    @PostMapping("/his/device/getdrugbycode")
    public Map<String, Object> getDrugByCode(HttpServletRequest request) throws IOException {
        String deviceNo = StubData.text(stubData.readBody(request), "deviceNo");
        Map<String, Object> reply = new LinkedHashMap<>();
        stubData.content().devices().stream()
                .filter(d -> Objects.equals(d.deviceNo(), deviceNo))
                .findFirst()
                .ifPresentOrElse(d -> {
                    reply.put("status", "200");
                    reply.put("data", d.drugs());
                }, () -> {
                    reply.put("status", "404");
                    reply.put("data", List.of());
                });
        return reply;
    }
}
