/*
 * Snowflake-style id generator that packs milliseconds since a fixed epoch, a datacenter id, a
 * worker id and a per-millisecond sequence into one long. nextId is synchronized and keeps the
 * last timestamp and sequence as shared state, so ids from one instance strictly increase.
 */
package com.galnovex.onecloud.framework.component.id;

/**
 * @ClassName: IdWorker
 * @Description: snowflake算法: 毫秒时间戳 + 5位数据中心id + 5位workerId + 12位序列
 */
public class IdWorker {
	//起始时间戳 2020-01-01 00:00:00 (UTC+8)
	private static final long twepoch = 1577808000000L;
	private static final long workerIdBits = 5L;
	private static final long datacenterIdBits = 5L;
	private static final long sequenceBits = 12L;
	/**
	 * ~(-1L << 5) is 31, so worker and datacenter ids range from 0 to 31; the sequence mask is
	 * likewise 4095.
	 */
	private static final long maxWorkerId = ~(-1L << workerIdBits);
	private static final long maxDatacenterId = ~(-1L << datacenterIdBits);
	private static final long sequenceMask = ~(-1L << sequenceBits);
	private static final long workerIdShift = sequenceBits;
	private static final long datacenterIdShift = sequenceBits + workerIdBits;
	/**
	 * The sequence sits in bits 0–11, the worker id in bits 12–16, the datacenter id in bits
	 * 17–21, and the time from bit 22 up.
	 */
	private static final long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;

	private final long workerId;
	private final long datacenterId;
	private long sequence = 0L;
	private long lastTimestamp = -1L;

	public IdWorker(long workerId, long datacenterId) {
		if (workerId > maxWorkerId || workerId < 0) {
			throw new IllegalArgumentException("workerId must be between 0 and " + maxWorkerId);
		}
		if (datacenterId > maxDatacenterId || datacenterId < 0) {
			throw new IllegalArgumentException("datacenterId must be between 0 and " + maxDatacenterId);
		}
		this.workerId = workerId;
		this.datacenterId = datacenterId;
	}

	public synchronized long nextId() {
		long timestamp = System.currentTimeMillis();
		// A clock set back would repeat earlier timestamps, so the generator fails rather than
		// risk duplicates.
		if (timestamp < lastTimestamp) {
			throw new IllegalStateException("Clock moved backwards, refusing to generate id for "
					+ (lastTimestamp - timestamp) + " milliseconds");
		}
		if (timestamp == lastTimestamp) {
			// The mask wraps 4095 to 0, which means all 4096 ids of this millisecond are used up.
			sequence = (sequence + 1) & sequenceMask;
			//同一毫秒内序列用完, 等待下一毫秒
			if (sequence == 0) {
				// Busy-waits until the clock passes the last timestamp, and the sequence stays 0
				// for the new millisecond.
				while (timestamp <= lastTimestamp) {
					timestamp = System.currentTimeMillis();
				}
			}
		} else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		// For example, worker 1, datacenter 2, sequence 3 at 10 ms after the epoch gives
		// (10<<22)|(2<<17)|(1<<12)|3 = 41943040+262144+4096+3 = 42209283.
		return ((timestamp - twepoch) << timestampLeftShift) | (datacenterId << datacenterIdShift)
				| (workerId << workerIdShift) | sequence;
	}
}
