/*
 * Tests RedisLock against a local Redis. While one lock holds a name, a second lock on that name
 * waits out its timeout and fails, and the holding instance cannot take the lock again from
 * another thread. Release deletes the key only when it still holds the holder's own value. An
 * acquire without a timeout blocks until release and leaves a key that expires.
 */
package com.galnovex.onecloud.framework.component.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisLockTest {

    /**
     * The Redis key these tests expect RedisLock to use for the name redis-lock-test; it is
     * deleted before and after each test.
     */
    private static final String KEY = "lcok:redis-lock-test";

    private JedisPool pool;
    private Jedis jedis;

    @Before
    public void connect() {
        pool = new JedisPool(new JedisPoolConfig(), "127.0.0.1", 6379, 2000, "redis-password");
        jedis = pool.getResource();
        jedis.del(KEY);
    }

    @After
    public void close() {
        jedis.del(KEY);
        jedis.close();
        pool.close();
    }

    @Test
    public void secondHolderWaitsForTheDeadlineUntilRelease() throws Exception {
        RedisLock first = new RedisLock(pool, "redis-lock-test");
        RedisLock second = new RedisLock(pool, "redis-lock-test");
        assertTrue(first.acquire(1000));
        long start = System.currentTimeMillis();
        assertFalse(second.acquire(300));
        // acquire(300) must wait the full 300 ms before giving up.
        assertTrue(System.currentTimeMillis() - start >= 300);
        // Runs on another thread so that a blocking call cannot hang the test, and the 5 s limit
        // on get bounds the wait.
        FutureTask<Boolean> sameInstance = new FutureTask<>(() -> first.acquire(100));
        new Thread(sameInstance).start();
        // The instance that already holds the lock is not reentrant, so it gets false after 100
        // ms.
        assertFalse(sameInstance.get(5, TimeUnit.SECONDS));
        first.release();
        // Release removes the key completely.
        assertNull(jedis.get(KEY));
        assertTrue(second.acquire(300));
    }

    @Test
    public void acquireWithoutDeadlineWaitsUntilHeld() throws Exception {
        RedisLock first = new RedisLock(pool, "redis-lock-test");
        RedisLock second = new RedisLock(pool, "redis-lock-test");
        assertTrue(first.acquire(1000));
        FutureTask<Boolean> waiting = new FutureTask<>(second::acquire);
        new Thread(waiting).start();
        TimeUnit.MILLISECONDS.sleep(300);
        // After 300 ms the untimed acquire must still be blocked.
        assertFalse(waiting.isDone());
        first.release();
        assertTrue(waiting.get(5, TimeUnit.SECONDS));
        // A positive TTL shows the key is set with an expiry, so a holder that dies cannot keep
        // the lock forever.
        assertTrue(jedis.ttl(KEY) > 0);
    }

    @Test
    public void releaseLeavesALockThatAnotherIdentifierHolds() throws Exception {
        RedisLock lock = new RedisLock(pool, "redis-lock-test");
        assertTrue(lock.acquire(1000));
        // Overwrites the value, as if the lock had expired and another client had taken it.
        jedis.set(KEY, "another-holder");
        lock.release();
        // release compares the stored value with its own and leaves a value it does not own in
        // place.
        assertEquals("another-holder", jedis.get(KEY));
    }
}
