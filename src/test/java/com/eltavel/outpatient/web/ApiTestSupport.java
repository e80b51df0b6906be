/*
 * Gives the API tests one full Spring Boot context with MockMvc for requests and JdbcTemplate for
 * seeding and checking rows. Every request goes through withUser, so the controllers see the same
 * tenant and user headers a gateway would add. The static helpers produce data that differs on
 * each call, so tests sharing one database do not collide.
 */
package com.eltavel.outpatient.web;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * 接口测试的公共部分：整个程序对 MariaDB、Redis 与替身程序运行，请求带网关的用户请求头
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    private static final AtomicInteger SEQ = new AtomicInteger();

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /** 网关请求头：租户 1、用户 1（张三） */
    protected MockHttpServletRequestBuilder withUser(MockHttpServletRequestBuilder builder) {
        // Every request is sent as tenant 1 and user 1; the user name header is already
        // percent-encoded, and signNo is the value upload requests read from the request.
        return builder.header("tenantId", "1").header("userId", "1")
                .header("userName", "%E5%BC%A0%E4%B8%89").header("signNo", "S001");
    }

    protected ResultActions postJson(String url, String json) throws Exception {
        return mockMvc.perform(withUser(post(url)).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected ResultActions getWith(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder builder = get(url);
        // Arguments are read as name and value pairs; a trailing name without a value is ignored.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(withUser(builder));
    }

    /** 本次运行内唯一的后缀，测试数据互不干扰 */
    protected static String unique() {
        // Milliseconds mod 100000000 plus a counter; two calls in the same millisecond still
        // differ because the counter rises, for example 12345678 followed by 3 and then 4.
        return System.currentTimeMillis() % 100000000 + "" + SEQ.incrementAndGet();
    }

    /** 随机的大 id（医生、科室、用户等），不与固定数据相撞 */
    protected static int randomId() {
        // Draws from 100,000,000 up to but excluding 2,000,000,000.
        return ThreadLocalRandom.current().nextInt(100_000_000, 2_000_000_000);
    }

    /** 合法的 18 位身份证号（GB 11643 校验位） */
    protected static String idCard() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // Builds the first 17 digits: a fixed six-digit prefix, a birth date within 20000 days of
        // 1950-01-01 as yyyyMMdd, and a three-digit sequence.
        String s = "110101" + LocalDate.of(1950, 1, 1).plusDays(r.nextInt(20000)).format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%03d", r.nextInt(1000));
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight for position i is 2 to the power 17 minus i, mod 11; position 0 gets
            // 131072 mod 11, which is 7.
            sum += (s.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The weighted sum mod 11 indexes the check character string; a remainder of 2 gives X.
        return s + "10X98765432".charAt(sum % 11);
    }
}
