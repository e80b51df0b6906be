/*
 * Servlet filter that runs once per request and wraps it in ContentCachingRequestWrapper, so the
 * body can be read again, for example by AntiRefreshAspect. Multipart and URL-encoded form
 * requests are passed through unwrapped, because buffering their stream would consume the data the
 * container parses into parts and parameters.
 */
package com.eltavel.outpatient.web.mvc.config.exceptionConfig;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 用 ContentCachingRequestWrapper 包装请求，使请求体可被重复读取。
 * 文件上传（multipart）与表单请求不包装，以免读走文件或表单参数。
 */
@Component
public class ContentCachingRequestFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        if (shouldWrap(request)) {
            // The wrapper reads the whole body in its constructor, so an IOException there fails
            // the request before it reaches the chain.
            filterChain.doFilter(new ContentCachingRequestWrapper(request), response);
        } else {
            filterChain.doFilter(request, response);
        }
    }

    private boolean shouldWrap(HttpServletRequest request) {
        String contentType = request.getContentType();
        // Requests without a Content-Type, such as most GETs, are wrapped; their cached body is
        // usually empty.
        if (contentType == null) {
            return true;
        }
        // Lower-casing makes the check case-insensitive. startsWith also matches values with
        // parameters, such as "application/x-www-form-urlencoded; charset=UTF-8".
        String lower = contentType.toLowerCase();
        return !lower.startsWith("multipart/") && !lower.startsWith(MediaType.APPLICATION_FORM_URLENCODED_VALUE);
    }
}
