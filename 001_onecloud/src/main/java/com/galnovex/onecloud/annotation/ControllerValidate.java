package com.galnovex.onecloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * controller 参数校验注解
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ControllerValidate {
	/**
	 * 校验的参数名
	 * 
	 * @return
	 */
	String value() default "";
}
