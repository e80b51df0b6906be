/*
 * Produces random strings from ThreadLocalRandom, and time-based numeric ids that combine the
 * millisecond clock, a rolling counter and random digits.
 */
package com.eltavel.outpatient.api.util;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 随机编号工具
 */
public class UUIDUtils {

    private static final String DIGITS = "0123456789";

    private static final String LETTERS_AND_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** 同一毫秒内的序号 */
    private static final AtomicInteger SEQUENCE = new AtomicInteger(ThreadLocalRandom.current().nextInt(1000));

    private UUIDUtils() {
    }

    /**
     * 随机字符串
     *
     * @param len         长度
     * @param withLetters true：字母与数字；false：只含数字
     */
    public static String getRandom(int len, boolean withLetters) {
        // Each character is drawn uniformly from 62 symbols, or from 10 digits when withLetters is
        // false.
        String chars = withLetters ? LETTERS_AND_DIGITS : DIGITS;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        StringBuilder builder = new StringBuilder(len);
        // len 0 returns an empty string. A negative len throws NegativeArraySizeException from the
        // StringBuilder.
        for (int i = 0; i < len; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /**
     * 当前毫秒数 + 3 位序号 + 3 位随机数字，如 1718000000000123456
     */
    public static String getRandomMill() {
        // floorMod keeps the sequence within 0 to 999 after the counter overflows. With a 13-digit
        // millisecond value the id is 13 + 3 + 3 = 19 digits.
        int seq = Math.floorMod(SEQUENCE.getAndIncrement(), 1000);
        return System.currentTimeMillis() + String.format("%03d", seq) + getRandom(3, false);
    }
}
