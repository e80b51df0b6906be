/*
 * Thin wrappers over commons-lang3 blank checks.
 */
package com.eltavel.outpatient.api.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    /**
     * Exact negation of isBlank: true only when there is at least one non-whitespace character.
     */
    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }
}
