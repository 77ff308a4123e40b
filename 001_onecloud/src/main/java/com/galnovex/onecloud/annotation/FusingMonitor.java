/*
 * Runtime-retained marker for methods or types that carries four settings: a command group key, a
 * thread pool key, a timeout (default 2000) and a core size (default 20).
 */
package com.galnovex.onecloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mapper方法4个参数可配置
 * 
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface FusingMonitor {
	String commandGroupKey() default "DefaultCommandGroupKey";

	String threadPoolKey() default "DefaultThreadPoolKey";

	int timeout() default 2000;

	int coreSize() default 20;
}
