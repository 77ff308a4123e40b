/*
 * Unchecked exception that carries a string error code next to its message, and getCode returns
 * the code given at construction.
 */
package com.galnovex.onecloud.exception;

/**
 * 业务异常，携带错误码
 */
public class BusinessException extends RuntimeException {
    /** error code of the exception */
    private String code;

    public BusinessException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
