/*
 * String codes naming each short message provider, one constant per provider.
 */
package com.galnovex.onecloud.framework.component.message.sms;

/**
 * 短信提供商接口
 */
public interface SMSProviderConst {
    /**
     * 百度短信
     */
    String BD_SERVER = "BD";

    String BW_SERVER = "BW";

    String UAP_SERVER = "UAP";
    /**
     * 易接通
     */
    String EJT_SERVER = "EJT";

    String MNET_SERVER = "MNET";
}
