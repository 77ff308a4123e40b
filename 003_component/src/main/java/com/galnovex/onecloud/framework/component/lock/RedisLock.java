package com.galnovex.onecloud.framework.component.lock;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 基于redis的分布式锁
 *
 */

public class RedisLock {

	private static final String lock_prefix = "lcok:";//锁前缀
	private static final long DEFAULT_LOCK_KEY_TIMEOUT = 10000;//默认锁的超时时间10秒
	private static final String RELEASE_SCRIPT = "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";

	/**
	 * Static, so the identifier is kept per thread across all RedisLock instances; release deletes
	 * the key only when the stored value equals this thread's identifier.
	 */
	private static ThreadLocal<String> lockIdentifierThreadLocal = new ThreadLocal<String>();
	private volatile boolean isLocked;
	
	private JedisPool pool;
	
	private String lockName;

	/**
	 * RedisLock.java构造函数，初始化锁名称和jedis连接池
	 */
	public RedisLock(JedisPool pool, String lockKey) {
		this.pool = pool;
		this.lockName = lock_prefix + lockKey;
	}

	/**
	 * 尝试获取锁
	 *
	 * @param acquireTimeOut 尝试获取锁的最大超时时间
	 * @return
	 */
	public boolean acquire(long acquireTimeOut) throws InterruptedException {
		return this.acquire(acquireTimeOut, DEFAULT_LOCK_KEY_TIMEOUT);
	}

	/**
	 * 获取锁，直到成功或者出现异常
	 *
	 * @return
	 */
	public synchronized boolean acquire() throws InterruptedException {
		// Loops with no deadline until the key is set, and always holds the lock for 10 seconds.
		Jedis client = pool.getResource();
		//持有锁的时间10秒
		int lockKeyTimeOutSecond = 10;
		String indentifier = this.getUUID();
		try {
			while (true) {
				//设置锁键值,成功返回1，失败返回0
				if (client.setnx(lockName, indentifier) > 0) {
					// setnx and expire are two separate commands, so the key briefly exists without an
					// expiry.
					client.expire(lockName, lockKeyTimeOutSecond);
					lockIdentifierThreadLocal.set(indentifier);
					isLocked = true;
					break;
				}

				//判断锁键值是否有超时时间，没有的话，设置过期时间
				if (client.ttl(lockName) < 0) {
					client.expire(lockName, lockKeyTimeOutSecond);
				}

				// Polls every 5 ms.
				TimeUnit.MILLISECONDS.sleep(5);
			}
		} finally {
			client.close();
		}
		return isLocked;

	}


	/**
	 * 尝试获取锁
	 *  @param acquireTimeOut  尝试获取锁的最大超时时间
	 * @param lockKeyTimeOut  锁的过期时间
	 * @return
	 */
	public boolean acquire(long acquireTimeOut, long lockKeyTimeOut) throws InterruptedException {
		Jedis client = pool.getResource();
		// Wall-clock deadline in ms; an acquireTimeOut of 0 or less skips the loop entirely.
		long end = System.currentTimeMillis() + acquireTimeOut;
		// Whole seconds for expire: 10000 ms gives 10, 1500 ms gives 1, and anything under 1000 also
		// gives 1, as an expiry of 0 would delete the key at once.
		int lockKeyTimeOutSecond = (int)Math.max(1, lockKeyTimeOut / 1000);
		String indentifier = this.getUUID();
		try {
			while (System.currentTimeMillis() < end) {
				//设置锁键值,成功返回1，失败返回0
				if (client.setnx(lockName, indentifier) > 0) {
					client.expire(lockName, lockKeyTimeOutSecond);
					lockIdentifierThreadLocal.set(indentifier);
					isLocked = true;
					return isLocked;
				}

				//判断锁键值是否有超时时间，没有的话，设置过期时间
				if (client.ttl(lockName) < 0) {
					client.expire(lockName, lockKeyTimeOutSecond);
				}

				TimeUnit.MILLISECONDS.sleep(5);
			}
		} finally {
			client.close();
		}
		// Timed out without setting the key, even if an earlier call on this instance still holds it.
		return false;
	}

	/**
	 * 释放锁
	 */
	public void release() {

		if (!isLocked) {
			return;
		}

		//检查锁的识别码和当前线程持有的识别码是否一致，一致则删除锁标识
		Jedis client = pool.getResource();
		String currentIdentifier = lockIdentifierThreadLocal.get();
		// The compare and the delete run as one script, so if the key expired and another holder set
		// its own identifier, the values differ and the key is left alone.
		try {
			if (currentIdentifier != null && Long.valueOf(1).equals(client.eval(RELEASE_SCRIPT, 1, lockName, currentIdentifier))) {
				lockIdentifierThreadLocal.set(null);
				isLocked = false;
			}
		} finally {
			client.close();
		}
	}


	/**
	 * 生成唯一的identifier作为锁的认证信息
	 *
	 * @return
	 */
	private String getUUID() {
		return UUID.randomUUID().toString();
	}

}
