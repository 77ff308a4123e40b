/*
 * Declares how callers obtain a string id, with or without a module.
 */
package com.galnovex.onecloud.framework.component.id;

/**
 * @ClassName: DistributedIdGenerator
 * @Description: 分布式id生成器
 */
public interface DistributedIdGenerator {

	String nextId();

	String nextId(String module);


}
