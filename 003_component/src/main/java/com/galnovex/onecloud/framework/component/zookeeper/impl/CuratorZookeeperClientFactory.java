/*
 * Builds an unstarted Curator client for the connect string stored under zookeeper.connect in
 * zookeeper.properties. Every client it builds shares one exponential-backoff retry policy.
 */
package com.galnovex.onecloud.framework.component.zookeeper.impl;

import com.galnovex.onecloud.utils.PropertiesUtils;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * @ClassName: CuratorZookeeperClientFactory
 * @Description: 根据zookeeper.properties创建curator客户端, 由调用方start
 */
public final class CuratorZookeeperClientFactory {

	private static final String ZOOKEEPER_PROPS = "zookeeper";

	//默认重试策略: 初始间隔1秒, 最多重试3次
	public static final RetryPolicy DEFAULT_RETRY_POLICY = new ExponentialBackoffRetry(1000, 3);

	public static CuratorFramework create() {
		// Reads the file again on every call. A missing file throws IllegalStateException from
		// PropertiesUtils, while a missing key passes null on to newClient.
		String connectString = PropertiesUtils.createProperties(ZOOKEEPER_PROPS).getProperty("zookeeper.connect");
		// The caller owns the returned client and must also close it.
		return CuratorFrameworkFactory.newClient(connectString, DEFAULT_RETRY_POLICY);
	}

	private CuratorZookeeperClientFactory() {
	}
}
