/*
 * Wraps methods annotated with UserOptLogger and logs the operation name, the user taken from the
 * request headers, the method signature, the outcome and the elapsed milliseconds.
 */
package com.eltavel.outpatient.web.aspect;

import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户操作日志：记录操作人、操作名称、方法、结果（成功/失败）与耗时，异常原样抛出
 */
@Aspect
@Component
public class UserOptLoggerAspect {

    private static final Logger log = LoggerFactory.getLogger(UserOptLoggerAspect.class);

    @Autowired
    private CommonRequest commonRequest;

    /**
     * The pointcut binds the annotation by parameter name, so operation() can be read from it
     * directly.
     */
    @Around("@annotation(userOptLogger)")
    public Object around(ProceedingJoinPoint joinPoint, UserOptLogger userOptLogger) throws Throwable {
        long start = System.currentTimeMillis();
        String method = joinPoint.getSignature().toShortString();
        try {
            Object result = joinPoint.proceed();
            // 返回错误结果的也记为失败
            boolean success = !(result instanceof ResponseData) || ((ResponseData<?>) result).isSuccess();
            log.info("用户操作【{}】用户：{}({})，方法：{}，结果：{}，耗时：{}ms", userOptLogger.operation(),
                    commonRequest.getUserName(), commonRequest.getUserId(), method, success ? "成功" : "失败",
                    System.currentTimeMillis() - start);
            return result;
        } catch (Throwable e) {
            log.warn("用户操作【{}】用户：{}({})，方法：{}，结果：失败（{}），耗时：{}ms", userOptLogger.operation(),
                    commonRequest.getUserName(), commonRequest.getUserId(), method, e.getMessage(),
                    System.currentTimeMillis() - start);
            throw e;
        }
    }
}
