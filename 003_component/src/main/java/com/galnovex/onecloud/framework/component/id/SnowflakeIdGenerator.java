/*
 * Wraps an IdWorker built from a per-JVM worker number and a datacenter number taken from the
 * local IPv4 address. Each id is the module text, that worker's id and a suffix joined together.
 * The suffix is "00" unless setSuffix changes it for later calls.
 */
package com.galnovex.onecloud.framework.component.id;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: SnowflakeIdGenerator 
 * @Description: 基于snowflake算法的分布式ID生成器
 */
public class SnowflakeIdGenerator implements DistributedIdGenerator {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private IdWorker idWorker;
	
	private String suffix = "00";
	
	//服务器workerId生成器
	private static AtomicLong workerIdGenerator = new AtomicLong(0);

	public SnowflakeIdGenerator() {
		long datacenterId = 0;
		try {
			String ip = Inet4Address.getLocalHost().getHostAddress();
			// The last octet modulo 31 gives 0 to 30, so 45 becomes 14; if the host lookup fails
			// the value stays 0.
			datacenterId = Long.valueOf(ip.substring(ip
					.lastIndexOf(".") + 1)) % 31;
		} catch (UnknownHostException e) {
			logger.error(e.getMessage(), e);
		}
		
		//同一jvm内workerId值从1递增, 避免多个实例使用相同的workerId
		long workerId = workerIdGenerator.incrementAndGet();
		if(logger.isDebugEnabled()){
			logger.debug("[datacenterId : {}, workerId : {}]",  datacenterId, workerId);
		}
		idWorker = new IdWorker(workerId, datacenterId);
		
	}

	@Override
	public String nextId() {
		return nextId("");
	}

	@Override
	public String nextId(String module) {
		
		return module + idWorker.nextId() + getSuffix();
	}
	
	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public static void main(String[] args) {
		SnowflakeIdGenerator idGenerator = new SnowflakeIdGenerator();
		System.out.println(idGenerator.nextId("01SM"));
		System.out.println(idGenerator.nextId("01SM"));
		System.out.println(idGenerator.nextId("01SM"));
		System.out.println(idGenerator.nextId("01SM"));
	}

}
