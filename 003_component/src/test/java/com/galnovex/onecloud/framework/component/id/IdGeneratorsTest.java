/*
 * Exercises three id generators. Snowflake ids from two instances in one JVM must never collide
 * and must end in 00. Redis and ZooKeeper ids must be the prefix plus 20 digits, whose last six
 * form a counter that grows by one per call. These tests need Redis and ZooKeeper servers running
 * locally, and one of them checks that a failed Redis call hands back its pooled connection.
 */
package com.galnovex.onecloud.framework.component.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisDataException;

public class IdGeneratorsTest {

    @Test
    public void snowflakeIdsOfTwoGeneratorsNeverCollide() {
        SnowflakeIdGenerator first = new SnowflakeIdGenerator();
        SnowflakeIdGenerator second = new SnowflakeIdGenerator();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 5000; i++) {
            for (SnowflakeIdGenerator generator : new SnowflakeIdGenerator[] {first, second}) {
                String id = generator.nextId("01SM");
                // Each id must be the prefix, then digits, then a trailing 00.
                assertTrue(id, id.matches("01SM\\d+00"));
                // Set.add returns false on a repeat, so any collision between the two generators
                // fails the test here.
                assertTrue("duplicate " + id, ids.add(id));
            }
        }
        // The overload without a prefix keeps the same trailing 00.
        assertTrue(first.nextId().matches("\\d+00"));
    }

    @Test
    public void redisIdsKeepTheirShapeAndCounterGrows() {
        JedisPool pool = new JedisPool(new JedisPoolConfig(), "127.0.0.1", 6379, 2000, "redis-password");
        try {
            RedisIdGenerator generator = new RedisIdGenerator(pool);
            String first = generator.nextId("01SM");
            String second = generator.nextId("01SM");
            assertTrue(first, first.matches("01SM\\d{20}"));
            // The modulo lets the six-digit counter wrap from 999999 to 0.
            assertEquals((counter(first) + 1) % 1000000, counter(second));
            assertTrue(generator.nextId().matches("\\d{20}"));
        } finally {
            pool.close();
        }
    }

    @Test
    public void failedRedisIdGivesItsConnectionBack() {
        JedisPoolConfig config = new JedisPoolConfig();
        // With only one connection in the pool, a leaked connection would make the next
        // getResource wait 1 s and then fail.
        config.setMaxTotal(1);
        config.setMaxWaitMillis(1000);
        JedisPool pool = new JedisPool(config, "127.0.0.1", 6379, 2000, "redis-password");
        try {
            try (Jedis jedis = pool.getResource()) {
                // Stores a non-numeric value under the key the test expects the generator to
                // increment for 09SM, so that increment fails.
                jedis.set("id_generator_09SM:", "not-a-number");
            }
            try {
                new RedisIdGenerator(pool).nextId("09SM");
                fail("a counter that is not a number must fail");
            } catch (JedisDataException expected) {
            }
            // This call would time out if nextId had kept the pool's only connection.
            try (Jedis jedis = pool.getResource()) {
                jedis.del("id_generator_09SM:");
            }
        } finally {
            pool.close();
        }
    }

    @Test
    public void zookeeperIdsKeepTheirShapeAndCounterGrows() throws Exception {
        ZookeeperIdGenerator generator = new ZookeeperIdGenerator();
        try {
            String first = generator.nextId("01SM");
            String second = generator.nextId("02SM");
            assertTrue(first, first.matches("01SM\\d{20}"));
            assertTrue(second, second.matches("02SM\\d{20}"));
            // The two prefixes share one counter, so the id for 02SM follows the one for 01SM.
            assertEquals((counter(first) + 1) % 1000000, counter(second));
        } finally {
            generator.close();
        }
    }

    private static long counter(String id) {
        // The last six characters are the counter; for example, a suffix of 000042 gives 42.
        return Long.parseLong(id.substring(id.length() - 6));
    }
}
