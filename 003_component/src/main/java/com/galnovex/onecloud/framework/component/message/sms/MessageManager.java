/*
 * Spring component, also exported to JMX, that routes a short message to the provider handler
 * whose map key equals the message's service code; the map is injected through the setter.
 */
package com.galnovex.onecloud.framework.component.message.sms;

import com.galnovex.onecloud.framework.component.message.sms.exception.SMSMessageException;
import com.galnovex.onecloud.framework.component.message.sms.handler.IMessageHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * 短信操作处理管理类
 */
@Component
@ManagedResource(objectName = "com.galnovex.msg.manager:name=MessageManager")
public final class MessageManager {
    private static final Logger logger = LoggerFactory.getLogger(MessageManager.class);

    /**
     * Keyed by provider code; stays null until set, so sendMessage fails with a
     * NullPointerException before injection.
     */
    private Map<String, IMessageHandler> messageHandlers;

    public void sendMessage(ShortMsgEntity message) throws Exception {
        // An unknown code throws a checked exception instead of reaching a null handler.
        if (!messageHandlers.containsKey(message.getService())) {
            throw new SMSMessageException("没有此短信提供商标识 : " + message.getService());
        }
        messageHandlers.get(message.getService()).sendMessage(message);
    }

    public Map<String, IMessageHandler> getMessageHandlers() {
        return messageHandlers;
    }

    public void setMessageHandlers(Map<String, IMessageHandler> messageHandlers) {
        this.messageHandlers = messageHandlers;
    }
}
