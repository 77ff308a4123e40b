/*
 * Serializable base for message entities holding two string fields, sysmark and captcha, with
 * plain accessors and a toString that prints both.
 */
package com.galnovex.onecloud.framework.component.message;

import java.io.Serializable;

public abstract class BaseMsgEntity implements Serializable {
    private String sysmark;
    private String captcha;

    public String getSysmark() {
        return sysmark;
    }

    public void setSysmark(String sysmark) {
        this.sysmark = sysmark;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    /**
     * Prints both fields, with the literal text null for unset ones.
     */
    @Override
    public String toString() {
        return "BaseMsgEntity{" +
                "sysmark='" + sysmark + '\'' +
                ", captcha='" + captcha + '\'' +
                '}';
    }
}
