/*
 * Process-wide singleton that hands out increasing long values from an atomic counter seeded at
 * class load, so concurrent callers each get a distinct value.
 */
package com.galnovex.onecloud.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 序列生成器，以启动时的毫秒时间为种子递增，同一jvm内不重复
 */
public final class SequenceGenerator {

    private static final SequenceGenerator INSTANCE = new SequenceGenerator();

    /**
     * The seed is the start time in milliseconds times 1000, so a start at 1,000 ms gives a first
     * value of 1,000,001.
     */
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() * 1000);

    public static SequenceGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * 获取下一个序列值
     * 
     * @return 序列值
     */
    public long next() {
        return sequence.incrementAndGet();
    }

    private SequenceGenerator() {
    }
}
