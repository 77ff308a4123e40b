/*
 * Handler exposed to JMX under the bwmsg name; it inherits the channel switch, batching and
 * one-second pacing of the abstract handler.
 */
package com.galnovex.onecloud.framework.component.message.sms.handler;

import com.galnovex.onecloud.framework.component.message.sms.ShortMsgEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "com.galnovex.bwmsg:name=BWSMSMessageHandler")
public class BWSMSMessageHandler extends AbstractMessageHandler {

    /**
     * Hides the inherited logger within this class.
     */
    private Logger logger = LoggerFactory.getLogger(BWSMSMessageHandler.class);

    @Override
    protected void doRealSend(ShortMsgEntity shortMsgEntity) throws Exception {
    }
}
