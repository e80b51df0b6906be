// 替身程序：代替姓名与证件号校验接口（PatientService.checkCardNoCorrectness 调用），按 GB 11643 校验 18 位证件号，仅供本机运行与测试
package com.eltavel.outpatient.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;

@RestController
public class IdCardCheckController {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private final StubData stubData;

    public IdCardCheckController(StubData stubData) {
        this.stubData = stubData;
    }

    /** 校验姓名与证件号：一致时 statusCode "01"，否则 "02" 与原因 */
    @PostMapping("/idcard/check")
    public Map<String, String> check(HttpServletRequest request) throws IOException {
        JsonNode body = stubData.readBody(request);
        String name = StubData.text(body, "name");
        String cardNo = StubData.text(body, "cardNo");
        String reason = reasonOf(name, cardNo);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("statusCode", reason == null ? "01" : "02");
        reply.put("message", reason == null ? "一致" : reason);
        return reply;
    }

    /** 不一致的原因；一致时为 null */
    private static String reasonOf(String name, String cardNo) {
        if (name == null || name.isBlank()) {
            return "姓名不能为空";
        }
        if (cardNo == null || cardNo.isBlank()) {
            return "证件号不能为空";
        }
        String no = cardNo.trim().toUpperCase();
        if (no.length() != 18) {
            return "证件号应为18位";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = no.charAt(i);
            if (c < '0' || c > '9') {
                return "证件号前17位应为数字";
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        try {
            LocalDate birth = LocalDate.parse(no.substring(6, 14), BIRTH);
            if (birth.isAfter(LocalDate.now())) {
                return "证件号中的出生日期晚于今天";
            }
        } catch (DateTimeParseException e) {
            return "证件号中的出生日期无效";
        }
        if (no.charAt(17) != CHECK_CHARS.charAt(sum % 11)) {
            return "证件号校验位错误";
        }
        return null;
    }
}
