/*
 * Returns the current time as a Date or as a string formatted with a caller-given pattern.
 */
package com.eltavel.outpatient.api.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 当前时间
     */
    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * 按格式返回当前时间，如 yyyy-MM-dd
     */
    public static String getCurrentDate(String pattern) {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads. An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
