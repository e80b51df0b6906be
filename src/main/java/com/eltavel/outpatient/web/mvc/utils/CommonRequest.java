/*
 * Reads the tenant, user id, user name and sign number from headers of the request bound to the
 * current thread. Nothing is cached: each getter reads the request again, so results follow
 * whichever request is active. Off a request thread, and for missing or blank headers, the getters
 * return null. The numeric getters also return null for values that do not parse.
 */
package com.eltavel.outpatient.web.mvc.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求的用户信息（网关传入的请求头），每次调用都读取当前请求；不在请求中时返回 null
 */
@Component
public class CommonRequest {

    private static final String HEADER_TENANT_ID = "tenantId";

    private static final String HEADER_USER_ID = "userId";

    private static final String HEADER_USER_NAME = "userName";

    private static final String HEADER_SIGN_NO = "signNo";

    /**
     * 租户 id
     */
    public Integer getTenant() {
        return toInteger(getHeader(HEADER_TENANT_ID));
    }

    /**
     * 用户 id
     */
    public Integer getUserId() {
        return toInteger(getHeader(HEADER_USER_ID));
    }

    /**
     * 用户名（请求头中为 UTF-8 URL 编码）
     */
    public String getUserName() {
        String userName = getHeader(HEADER_USER_NAME);
        // URLDecoder turns "+" into a space and "%E5%BC%A0" into "张". A malformed "%" sequence
        // throws IllegalArgumentException.
        return userName == null ? null : URLDecoder.decode(userName, StandardCharsets.UTF_8);
    }

    /**
     * 签到编号
     */
    public String getSignNo() {
        return getHeader(HEADER_SIGN_NO);
    }

    private String getHeader(String name) {
        // getRequestAttributes returns null on threads with no bound request, such as async or
        // scheduled tasks; the null fails the instanceof check below, so no exception is thrown.
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        return request.getHeader(name);
    }

    private Integer toInteger(String value) {
        // A missing, empty or whitespace-only header gives null rather than an exception.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            // Surrounding spaces are tolerated: " 42 " gives 42, while "abc" or a value beyond int
            // range gives null.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
