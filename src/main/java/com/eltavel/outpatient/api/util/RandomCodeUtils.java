/*
 * Builds outpatient numbers from the current second plus a process-wide rolling 4-digit counter.
 */
package com.eltavel.outpatient.api.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务编号生成
 */
public class RandomCodeUtils {

    /** 4 位流水号，起点随机，避免重启后同一秒重复 */
    private static final AtomicInteger SEQUENCE = new AtomicInteger(ThreadLocalRandom.current().nextInt(10000));

    private RandomCodeUtils() {
    }

    /**
     * 门诊号：MZ + yyyyMMddHHmmss + 4 位流水号，共 20 位
     */
    public static String getOutPatientNo() {
        // floorMod keeps the counter within 0 to 9999 even after the AtomicInteger wraps around to
        // negative values. After 9999 it restarts at 0.
        int seq = Math.floorMod(SEQUENCE.getAndIncrement(), 10000);
        // The result is 2 + 14 + 4 = 20 characters. Within a single second, numbers repeat only
        // after 10000 calls.
        return "MZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", seq);
    }
}
