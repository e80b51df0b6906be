/*
 * Wraps a RedisTemplate with three value operations used by the service: write with an expiry, a
 * counter that refreshes its expiry, and a get that tolerates a null key.
 */
package com.eltavel.outpatient.web.mvc.utils;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 读写（值以 JSON 存储，Integer 等类型读回时不变）
 */
@Component
public class RedisUtil {

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * 写入并设置过期时间
     *
     * @param seconds 过期时间（秒）
     */
    public void set(String key, Object value, long seconds) {
        redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    /**
     * 原子加 1 并设置过期时间，不存在时从 0 开始，返回加后的值
     *
     * @param seconds 过期时间（秒）
     */
    public Long incr(String key, long seconds) {
        // Redis creates a missing key at 0 before adding 1, so the first call for a key returns 1.
        Long value = redisTemplate.opsForValue().increment(key);
        // The expiry is reset after every increment, so a counter that keeps being used keeps
        // living; it lapses only after a full quiet period.
        redisTemplate.expire(key, seconds, TimeUnit.SECONDS);
        return value;
    }

    /**
     * 读取，不存在时返回 null
     */
    public Object get(String key) {
        // A null key returns null without contacting Redis.
        return key == null ? null : redisTemplate.opsForValue().get(key);
    }
}
