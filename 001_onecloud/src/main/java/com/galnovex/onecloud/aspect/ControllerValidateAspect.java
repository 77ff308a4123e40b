/*
 * Intercepts every method annotated with ControllerValidate and looks among its arguments for a
 * BindingResult. If that result holds errors, it logs them and throws a BusinessException with
 * code 100000, so the method never runs. Otherwise the call proceeds unchanged.
 */
package com.galnovex.onecloud.aspect;

import com.galnovex.onecloud.exception.BusinessException;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

@Aspect
@Component
public class ControllerValidateAspect {
    private static Logger logger = LoggerFactory.getLogger(ControllerValidateAspect.class);


    @Pointcut("@annotation(com.galnovex.onecloud.annotation.ControllerValidate)")
    public void aspect() {

    }

    /**
     * Around advice lets the check stop the call before the target method body is reached.
     */
    @Around("aspect()")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // 获取方法参数
        Object[] args = joinPoint.getArgs();
        if (args.length > 0) { // 如果有参数
            BindingResult bindingResult = null;
            // When several arguments are BindingResults, each match overwrites the last, so only
            // the final one is checked.
            for (Object arg : args) {//遍历方法参数
                if (arg instanceof BindingResult) {
                	//获取validate框架返回结果
                    bindingResult = (BindingResult) arg;
                }
            }
            //如果结果集不为空 且存在错误
            if (bindingResult != null && bindingResult.hasErrors()) {
                StringBuffer sb = new StringBuffer("参数错误:");
                //获取所有的错误
                List<FieldError> errors = bindingResult.getFieldErrors();

                // Only field errors are appended, each as one bracketed entry with field name,
                // rejected value and default message. Object-level errors still make hasErrors
                // true but add nothing after the prefix.
                for (FieldError err : errors) {
                	//拼装错误信息
                    sb.append("[字段：" + err.getField() + " 值：" + err.getRejectedValue() + " 消息：" + err.getDefaultMessage() + "]");
                }
                //输出错误信息
                logger.error(sb.toString());
                //抛出业务错误异常
                throw new BusinessException("100000", sb.toString());
            }

        }
        // Reached only when there are no arguments, no BindingResult or no errors.
        return joinPoint.proceed();
    }
}
