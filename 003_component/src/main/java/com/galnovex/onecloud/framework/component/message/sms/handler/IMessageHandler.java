/*
 * Contract that each short message provider handler implements, with shared result code constants
 * and the comma separator for mobile lists.
 */
package com.galnovex.onecloud.framework.component.message.sms.handler;

import com.galnovex.onecloud.framework.component.message.sms.ShortMsgEntity;

/**
 * 短信服务处理接口
 *
 */
public interface IMessageHandler {

    String MSG_SUCCESS = "1000";
    String MSG_FAILED = "0000";
    String MOBILES_SPILE = ",";

    void sendMessage(ShortMsgEntity message) throws Exception;


}
