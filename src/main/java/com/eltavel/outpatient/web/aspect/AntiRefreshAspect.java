/*
 * Intercepts methods annotated with AntiRefresh and lets a request through only if the same user
 * has not sent an identical one in the last 3 seconds. Two requests count as identical when they
 * share the user id, URI and an MD5 of the body plus query string. ContentCachingRequestFilter
 * must wrap the request earlier for the body to be included. A first request claims a Redis key
 * with setIfAbsent, and a repeat is refused without calling the method.
 */
package com.eltavel.outpatient.web.aspect;

import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.config.exceptionConfig.ContentCachingRequestWrapper;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 防重复提交：同一用户在短时间内对同一地址提交相同的请求（请求体与参数相同）时拒绝，标记存于 Redis
 */
@Aspect
@Component
public class AntiRefreshAspect {

    /** 拒绝重复请求的时间窗口（秒） */
    private static final long WINDOW_SECONDS = 3;

    private static final String MESSAGE = "请勿重复提交";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private CommonRequest commonRequest;

    @Around("@annotation(com.eltavel.outpatient.web.aspect.AntiRefresh)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so the advice works only for methods called on a web request thread.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // 请求体（过滤器已缓存）与查询参数一起取摘要
        String body = request instanceof ContentCachingRequestWrapper
                ? new String(((ContentCachingRequestWrapper) request).getBody(), StandardCharsets.UTF_8) : "";
        // A missing query string is concatenated as the text "null", which is still deterministic,
        // so identical requests produce identical digests.
        String digest = DigestUtils.md5DigestAsHex((body + "?" + request.getQueryString()).getBytes(StandardCharsets.UTF_8));
        // A missing userId header also appears as "null" in the key, so all such requests share
        // one key per URI and payload.
        String key = "outpatient:antiRefresh:" + commonRequest.getUserId() + ":" + request.getRequestURI() + ":" + digest;
        // The key is set only if absent and expires after WINDOW_SECONDS. Nothing deletes it when
        // the method finishes, so a repeat is refused for the full 3 seconds even if the first
        // call has already completed.
        Boolean first = stringRedisTemplate.opsForValue().setIfAbsent(key, "1", WINDOW_SECONDS, TimeUnit.SECONDS);
        // A null reply from Redis is also treated as a duplicate.
        if (!Boolean.TRUE.equals(first)) {
            // 导出接口无返回值（直接写文件），以异常拒绝，由 ExceptionAdvice 应答
            if (ResponseData.class.isAssignableFrom(((MethodSignature) joinPoint.getSignature()).getReturnType())) {
                return ResponseData.error(MESSAGE);
            }
            throw new BusinessException(MESSAGE);
        }
        // Reached only by the request that created the key; its result or exception passes through
        // unchanged.
        return joinPoint.proceed();
    }
}
