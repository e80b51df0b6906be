/*
 * Guard helpers that, when a condition is true, log an error through the caller's logger and throw
 * BusinessException. A false condition does nothing.
 */
package com.eltavel.outpatient.api.util;

import com.eltavel.outpatient.api.exception.BusinessException;

import org.slf4j.Logger;

/**
 * 业务异常工具：条件成立时记录日志并抛出 BusinessException
 */
public class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * The given code is written to the log and to the exception. The overload without a code
     * leaves the default "500".
     */
    public static void createException(Logger logger, boolean condition, String code, String msg) {
        if (condition) {
            logger.error("业务异常[{}]：{}", code, msg);
            throw new BusinessException(code, msg);
        }
    }

    public static void createException(Logger logger, boolean condition, String msg) {
        if (condition) {
            logger.error("业务异常：{}", msg);
            throw new BusinessException(msg);
        }
    }
}
