/*
 * Masks personal data for display, replacing characters with '*' so that the output keeps the
 * input's length.
 */
package com.eltavel.outpatient.api.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 脱敏工具
 */
public class HyposensitizationUtil {

    private HyposensitizationUtil() {
    }

    /**
     * 姓名脱敏：保留第一个字，其余为 *，如 张**
     */
    public static String hyposensitizationForName(String name) {
        // Null, empty and one-character names come back unchanged; "张三" becomes "张*".
        if (StringUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        return name.charAt(0) + StringUtils.repeat('*', name.length() - 1);
    }

    /**
     * 手机号脱敏：保留前 3 位和后 4 位，如 138****5678
     */
    public static String hyposensitizationForPhone(String phone) {
        // Null, empty and values shorter than 8 characters come back unchanged, which guarantees
        // at least one masked character.
        if (StringUtils.isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        // Masks everything between the first 3 and last 4 characters: "13812345678" (11
        // characters) becomes "138" + "****" + "5678".
        return phone.substring(0, 3) + StringUtils.repeat('*', phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /**
     * 证件号脱敏：只保留后 4 位，长度不变（身份证第 17 位性别码仍可读取）
     */
    public static String hyposensitizationForCardNo(String cardNo) {
        // Values of 4 characters or fewer are returned as they are, since masking them would hide
        // nothing.
        if (StringUtils.isEmpty(cardNo) || cardNo.length() <= 4) {
            return cardNo;
        }
        // For an 18-character ID, 14 asterisks are followed by the last 4 characters.
        return StringUtils.repeat('*', cardNo.length() - 4) + cardNo.substring(cardNo.length() - 4);
    }
}
