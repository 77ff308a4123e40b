/*
 * Checks that ControllerValidateAspect, applied through a Spring AOP proxy, lets an annotated
 * controller method run when its BindingResult holds no errors and throws BusinessException when
 * it holds a field error. One context is built for the whole class from the proxy-enabling config,
 * the aspect and the controller, and it is closed after all tests.
 */
package com.galnovex.onecloud.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galnovex.onecloud.annotation.ControllerValidate;
import com.galnovex.onecloud.exception.BusinessException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;

public class ControllerValidateAspectTest {

    /**
     * Turns on auto-proxying so the aspect bean can intercept UserController; without it the bean
     * stays plain and no check runs.
     */
    @EnableAspectJAutoProxy
    static class Config {
    }

    public static class UserController {
        /**
         * The annotation marks this method for the aspect, and the BindingResult argument carries
         * the errors the aspect is expected to reject.
         */
        @ControllerValidate
        public String save(Form form, BindingResult result) {
            return "saved " + form.getName();
        }
    }

    public static class Form {
        private String name;

        public String getName() {
            return name;
        }
    }

    private static AnnotationConfigApplicationContext context;

    @BeforeClass
    public static void start() {
        context = new AnnotationConfigApplicationContext(Config.class, ControllerValidateAspect.class,
                UserController.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void fieldErrorIsRejectedAndCleanCallPasses() {
        // The bean must come from the context, because only the proxy applies the aspect; calling
        // new UserController() directly would bypass it.
        UserController controller = context.getBean(UserController.class);
        Form form = new Form();
        BindingResult clean = new BeanPropertyBindingResult(form, "form");
        // The name is never set, so the clean call returns "saved null".
        assertEquals("saved null", controller.save(form, clean));

        BindingResult errors = new BeanPropertyBindingResult(form, "form");
        errors.rejectValue("name", "NotEmpty", "must not be empty");
        try {
            controller.save(form, errors);
            fail("a field error must be rejected");
        } catch (BusinessException e) {
            assertEquals("100000", e.getCode());
            // The message lists the field, the rejected value (null here) and the default message
            // of each field error.
            assertEquals("参数错误:[字段：name 值：null 消息：must not be empty]", e.getMessage());
        }
    }
}
