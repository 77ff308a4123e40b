/*
 * Builds ids as the module text, a 14-digit yyyyMMddHHmmss time and the low six digits of a
 * ZooKeeper counter read through Curator's DistributedAtomicLong. The constructor creates and
 * starts the client, so each instance holds a live connection until close is called. It does not
 * implement DistributedIdGenerator, and its nextId can throw.
 */
package com.galnovex.onecloud.framework.component.id;

import com.galnovex.onecloud.framework.component.zookeeper.impl.CuratorZookeeperClientFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.atomic.AtomicValue;
import org.apache.curator.framework.recipes.atomic.DistributedAtomicLong;

/**
 * @ClassName: ZookeeperIdGenerator 
 * @Description: 基于zookeeper分布式计数器的ID生成器
 */
public class ZookeeperIdGenerator { 
	//zk节点
	private static final String prefix = "/onecloud/id/";
	private CuratorFramework client;
	private DistributedAtomicLong counter;
	private DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public ZookeeperIdGenerator() {
		client = CuratorZookeeperClientFactory.create();
		client.start();
		// The node path is fixed to "/onecloud/id/01SM", so every module passed to nextId draws
		// from this one counter.
		counter = new DistributedAtomicLong(client, prefix + "01SM", CuratorZookeeperClientFactory.DEFAULT_RETRY_POLICY);
		
	}
	
	private long generateNumber() throws Exception {
		AtomicValue<Long> value = counter.increment();
		// A failed increment leaves postValue stale, which would repeat an id.
		if (!value.succeeded()) {
			throw new IllegalStateException("Zookeeper counter increment failed");
		}
		long sequence = value.postValue();
		// A post-value of 3000042 yields 42, which nextId prints as "000042".
		return sequence%1000000;
	}

	public String nextId(String module) throws Exception {
		long sequence = generateNumber();
		String curr = getCurrentTime();
		return module + curr + String.format("%06d", sequence);
	}
	
	/**
	 * Synchronized because the shared SimpleDateFormat is not safe for concurrent use.
	 */
	private synchronized String getCurrentTime() {
		Date currentTime = new Date();
		return formatter.format(currentTime);
	}
	
	public void close(){
		client.close();
	}
	public static void main(String[] args) throws Exception {
		ZookeeperIdGenerator generator = new ZookeeperIdGenerator();
		long start = System.nanoTime();
		String id = generator.nextId("01SM");
        long end = System.nanoTime();
        System.out.println("总体时间: " + (end - start) / 1000000.0 + "ms");
        System.out.println("id : " + id);
        generator.close();
	}

}
