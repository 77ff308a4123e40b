/*
 * Unchecked exception for captcha failures that carries a string error code beside the message,
 * which getCode returns.
 */
package com.galnovex.onecloud.framework.commonservice.captcha;

public class CaptchaException extends RuntimeException {
    /** error code of the exception */
    private String code;

    public CaptchaException(String code, String message) {
        super(message);
        this.code = code;
    }

    public CaptchaException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Leaves code null, so getCode returns null for exceptions built with only a cause or with no
     * arguments.
     */
    public CaptchaException(Throwable cause) {
        super(cause);
    }

    public CaptchaException() {
    }

    public String getCode() {
        return code;
    }
}
