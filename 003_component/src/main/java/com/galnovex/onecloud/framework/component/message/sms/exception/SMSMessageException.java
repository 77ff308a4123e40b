/*
 * Checked exception for short message failures, with the standard Exception constructors passed
 * straight to the superclass.
 */
package com.galnovex.onecloud.framework.component.message.sms.exception;

public class SMSMessageException extends Exception {
    public SMSMessageException() {
        super();
    }

    public SMSMessageException(String message) {
        super(message);
    }

    public SMSMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public SMSMessageException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses turn off suppression or stack trace capture.
     */
    protected SMSMessageException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
