// 替身程序：代替 hs-service（医保服务）中门诊服务调用的电子处方上传预核验（7101）、处方撤销（7104）与医保支付退费，仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RestController
@RequestMapping("/hs-service")
public class HsServiceController {

    /** 7101 预核验必填的处方字段 */
    private static final List<String> RX_FIELDS = List.of("hospRxno", "rxTypeCode", "rxCircFlag");
    /** 7101 预核验必填的就诊字段（mdtrtinfo） */
    private static final List<String> MDTRT_FIELDS = List.of("iptOtpNo", "psnName", "certno");

    private final StubData stubData;

    private final AtomicInteger seq = new AtomicInteger();

    /** 已通过预核验、尚未撤销的处方上传，按医保处方编号存放，只存内存 */
    private final Map<String, JsonNode> uploads = new ConcurrentHashMap<>();

    /** 已退费的支付单号，只存内存 */
    private final Set<String> refunded = ConcurrentHashMap.newKeySet();

    public HsServiceController(StubData stubData) {
        this.stubData = stubData;
    }

    /** 【7101】电子处方上传预核验：核对必填项，给出并记下医保处方编号，data = {"hiRxno","hospRxno"} */
    @PostMapping("/hsUpload/uploadChk")
    public Map<String, Object> uploadChk(HttpServletRequest request) throws IOException {
        JsonNode body = stubData.readBody(request);
        String missing = missingField(body);
        if (missing != null) {
            return Replies.error("处方上传预核验不通过：缺少" + missing);
        }
        String hiRxno = "HI" + System.currentTimeMillis() + String.format("%03d", Math.floorMod(seq.getAndIncrement(), 1000));
        uploads.put(hiRxno, body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hiRxno", hiRxno);
        data.put("hospRxno", StubData.text(body, "hospRxno"));
        return Replies.ok(data);
    }

    /** 【7104】电子处方撤销：撤销已知的医保处方编号，data = {"hiRxno"}；未知的编号 code 500 */
    @PostMapping("/hsUpload/rxUndo")
    public Map<String, Object> rxUndo(HttpServletRequest request) throws IOException {
        String hiRxno = StubData.text(stubData.readBody(request), "hiRxno");
        if (hiRxno == null || uploads.remove(hiRxno) == null) {
            return Replies.error("医保处方编号未知：" + hiRxno);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hiRxno", hiRxno);
        return Replies.ok(data);
    }

    /** 医保支付退费：缺 payOrderNo 或该支付单已退过时 code 500，否则记下退费，data = {"payOrderNo"} */
    @PostMapping("/hsBusiness/hsRefund")
    public Map<String, Object> hsRefund(HttpServletRequest request) throws IOException {
        String payOrderNo = StubData.text(stubData.readBody(request), "payOrderNo");
        if (isBlank(payOrderNo)) {
            return Replies.error("医保退费缺少payOrderNo");
        }
        if (!refunded.add(payOrderNo)) {
            return Replies.error("支付单已退费：" + payOrderNo);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payOrderNo", payOrderNo);
        return Replies.ok(data);
    }

    /** 查看某医保处方编号记下的上传内容（供测试核对）；没有或已撤销时 data 为 null */
    @GetMapping("/hsUpload/rx")
    public Map<String, Object> rx(@RequestParam("hiRxno") String hiRxno) {
        return Replies.ok(uploads.get(hiRxno));
    }

    /** 第一个缺少的必填项；齐全时为 null */
    private static String missingField(JsonNode body) {
        if (body == null || !body.isObject()) {
            return "请求体";
        }
        for (String field : RX_FIELDS) {
            if (isBlank(StubData.text(body, field))) {
                return field;
            }
        }
        for (String field : MDTRT_FIELDS) {
            if (isBlank(StubData.text(body.get("mdtrtinfo"), field))) {
                return "mdtrtinfo." + field;
            }
        }
        for (String list : List.of("diseinfo", "drugdetail")) {
            if (!body.path(list).isArray() || body.path(list).isEmpty()) {
                return list;
            }
        }
        for (JsonNode drug : body.get("drugdetail")) {
            if (isBlank(StubData.text(drug, "medListCodg")) || isBlank(StubData.text(drug, "drugCnt"))) {
                return "drugdetail.medListCodg/drugCnt";
            }
        }
        return null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
