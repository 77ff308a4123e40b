/*
 * Forms ids as the module text, a 14-digit yyyyMMddHHmmss time and six digits from a per-module
 * Redis counter. nextId borrows a pooled connection only for the counter calls. generateNumber
 * resets the counter to 0 once it reaches Long.MAX_VALUE, guarded by this object's monitor and a
 * RedisLock. A nested Runnable checks nextId for repeated ids under concurrency.
 */
package com.galnovex.onecloud.framework.component.id;

import com.galnovex.onecloud.framework.component.lock.RedisLock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * @ClassName: RedisIdGenerator 
 * @Description: 最大支持每秒钟生成1000000, 长度为20
 */
public class RedisIdGenerator implements DistributedIdGenerator {
	// id生成器缓存前缀key
	private static String key_prefix = "id_generator_"; 
	// id生成器最大值 
	private static String max_sequence = String.valueOf(Long.MAX_VALUE);
	private final JedisPool pool;
	private RedisLock lock;
	/**
	 * SimpleDateFormat keeps mutable state, so this one instance is used only inside the
	 * synchronized getCurrentTime.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	private long mask = 524287L;

	public RedisIdGenerator(JedisPool pool) {
		this.pool = pool;
		lock = new RedisLock(pool, key_prefix);
	}
	
	public static void main(String[] args) throws InterruptedException {
		JedisPoolConfig config = new JedisPoolConfig();
		// 最小空闲连接数, 默认0
		config.setMinIdle(50);
		// 最大连接数,默认8
		config.setMaxTotal(1000);
		// 最大空闲连接数，默认8
	    config.setMaxIdle(200);
		JedisPool client = new JedisPool(config, System.getProperty("redis.host", "10.10.5.21"), 6379, 2000, "redis-password");
		RedisIdGenerator generator = new RedisIdGenerator(client);
		Jedis jedis = client.getResource();
		jedis.close();
		long start = System.nanoTime();
        String id = generator.nextId("01SM");
        long end = System.nanoTime();
        System.out.println("总体时间: " + (end - start) / 1000000.0 + "ms");
        System.out.println("id : " + id);
        client.close();
	}
	
	
	
	@Override
	public String nextId() {
		return nextId("");
	}

	@Override
	public String nextId(String module) {
		Jedis client = pool.getResource();
		// Module "01SM" gives key "id_generator_01SM:"; the no-argument nextId passes "", so it
		// shares key "id_generator_:".
		String sequenceKey = key_prefix + module + ":";
		long sequence;
		try {
			sequence = generateNumber(client, sequenceKey);
		} finally {
			// The connection goes back to the pool before formatting, so it is held only for the
			// Redis calls, and also when one of them throws.
			client.close();
		}
		String curr = getCurrentTime();
		// Sequence 42 is padded to "000042", so module "01SM" yields 4 + 14 + 6 = 24 characters,
		// and an empty module gives 20.
		return module + curr + String.format("%06d", sequence);
	}
	
	/**
	 * 自增序列, 到达Long.MAX_VALUE时加锁重置为0, 返回后6位
	 */
	private long generateNumber(Jedis client, String sequenceKey){
		// INCR is atomic on the Redis server, so callers sharing the key get different values; an
		// absent key starts from 1.
		long sequence = client.incr(sequenceKey);
		if(Long.MAX_VALUE == sequence){
			synchronized (this) {
				// Re-reading the key inside the monitor and again after lock.acquire lets only the
				// first thread or process that still sees the maximum write 0.
				if(max_sequence.equals(client.get(sequenceKey))){
					try {
						lock.acquire();
						if(max_sequence.equals(client.get(sequenceKey))){
							client.set(sequenceKey, "0");
						}
					}catch(InterruptedException e){
						e.printStackTrace();
					}finally {
						lock.release();
					}
				}
			}
		}
		
		// Only the low six digits are kept, so 12345678 becomes 345678 and values repeat every
		// 1,000,000 increments.
		return sequence%1000000;
	}
	
	private synchronized String getCurrentTime() {
		Date currentTime = new Date();
		return formatter.format(currentTime);
	}
	
	
	/**
	 * Each run makes 5000 nextId("03SM") calls and prints any id the shared set already held, so
	 * the set must accept concurrent adds. It then counts down the latch so a waiting thread knows
	 * this worker finished.
	 */
	private static class IdWorkThread implements Runnable {
		private CountDownLatch latch;
		private Set<String> set;
		private DistributedIdGenerator idGenerator;

		public IdWorkThread(Set<String> set, DistributedIdGenerator idGenerator, CountDownLatch latch) {
			this.set = set;
			this.idGenerator = idGenerator;
			this.latch = latch;
		}

		@Override
		public void run() {
			for (int i = 0; i < 5000; i++) {
				String id = idGenerator.nextId("03SM");
				if (!set.add(id)) {
					System.out.println("duplicate:" + id);
				}
			}
			latch.countDown();
		}
	}
}
