// 替身程序：代替互联网医院的门诊退费接口（AdmissionServiceImpl.refundHy 调用），仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RestController
public class InternetHospitalController {

    private final StubData stubData;

    /** 已受理的退费，按订单号存放，只存内存 */
    private final Map<String, JsonNode> refunds = new ConcurrentHashMap<>();

    public InternetHospitalController(StubData stubData) {
        this.stubData = stubData;
    }

    /** 门诊退费：缺 orderNo 或 refundFee <= 0 时 code "500" 与 message，否则记下退费，code "200" */
    @PostMapping("/zhjy/NCZK/api/v1/refund/outpatientRefundForHis")
    public Map<String, String> outpatientRefundForHis(HttpServletRequest request) throws IOException {
        JsonNode body = stubData.readBody(request);
        String orderNo = StubData.text(body, "orderNo");
        String refundFee = StubData.text(body, "refundFee");
        Map<String, String> reply = new LinkedHashMap<>();
        if (orderNo == null || orderNo.isBlank()) {
            reply.put("code", "500");
            reply.put("message", "退费缺少orderNo");
        } else if (refundFee == null || new BigDecimal(refundFee).signum() <= 0) {
            reply.put("code", "500");
            reply.put("message", "退费金额应大于0：" + refundFee);
        } else {
            refunds.put(orderNo, body);
            reply.put("code", "200");
            reply.put("message", "退费成功");
        }
        return reply;
    }
}
