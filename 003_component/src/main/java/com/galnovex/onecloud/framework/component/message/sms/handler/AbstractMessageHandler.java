/*
 * Shared sending flow for provider handlers: sendMessage checks the channel switch, then
 * sendConcurrent splits the comma-separated mobiles into batches of at most concurrent numbers and
 * calls the subclass doRealSend once per batch, pausing one second after each call. Configuration
 * fields are exposed as JMX attributes so they can change at runtime, and getMessgeContent builds
 * text from a template through the injected MessageResolver.
 */
package com.galnovex.onecloud.framework.component.message.sms.handler;

import com.galnovex.onecloud.framework.component.message.sms.MessageResolver;
import com.galnovex.onecloud.framework.component.message.sms.ShortMsgEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.util.Assert;

/**
 * 处理短信的抽象操作
 */
public abstract class AbstractMessageHandler implements IMessageHandler {

    /**
     * Named after the runtime subclass, so log lines show the concrete handler.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 短信服务提供商标识
     */
    protected String server = null ;

    /**
     * 服务器发送地址
     */
    protected String serverSendURL;


    protected String account;

    protected String secretKey;

    /**
     * Maximum number of mobiles per batch handed to doRealSend.
     */
    protected Integer concurrent = 180;

    @Autowired
    protected MessageResolver messageResolver;

    /**
     * 是否关闭通道
     */
    protected boolean offChannel = false;

    @Override
    public void sendMessage(ShortMsgEntity message) throws Exception {
        // When the channel is off the message is dropped with a warning and no exception, so the
        // caller gets no error.
        if (offChannel) {
            logger.warn(server +"短信通道已关闭!!!");
            return;
        }
        sendConcurrent(message);
    }

    protected void  sendConcurrent(ShortMsgEntity shortMsgEntity) throws Exception {
        Assert.notNull(shortMsgEntity);
        logger.info("发送信息详情:"+shortMsgEntity.toString());
        Assert.notNull(shortMsgEntity.getMobiles());
        String[] mobiles = splitMobiles(shortMsgEntity.getMobiles());
        for(String tmp : mobiles) {
            // The entity is reused for each batch, so after the loop its mobiles field holds only
            // the last batch.
            shortMsgEntity.setMobiles(tmp);
            doRealSend(shortMsgEntity);
            // Also runs after the last batch, so a send takes at least one second per batch.
            Thread.sleep(1000);
        }
    }


    /**
     * 真实的发送逻辑
     * @param shortMsgEntity
     */
    protected abstract void doRealSend(ShortMsgEntity shortMsgEntity) throws Exception;

    /**
     * With concurrent 180 and 400 numbers, batches cover indexes 0 to 180, 180 to 360 and 360 to
     * 400, end exclusive; 180 or fewer numbers return the original string unchanged as one batch.
     */
    private String[] splitMobiles(String mobiles) {
        List<String> ms = new ArrayList<>();
        String[] tmps = mobiles.split(",");
        int length = tmps.length;
        if (length > concurrent) {
            int i = 0;
            while (i < length) {
                int start = i;
                i += concurrent;
                int end = i;
                // Clamps the last batch to the array length.
                if (end >= length) {
                    end = length;
                }
                ms.add(StringUtils.join(tmps, ",", start, end));
            }
        } else {
            ms.add(mobiles);
        }

        return ms.toArray(new String[]{});
    }

    /**
     * 根据参数，获取短信内容
     * @param templateId
     * @param content
     * @param valueMap
     * @return
     */
    protected String getMessgeContent(String templateId, String content, Map<String, String> valueMap) {
        // With neither a template key nor explicit content there is nothing to send, so null is
        // returned.
        if((null == templateId || templateId.isEmpty()) && (null == content || content.isEmpty())){
            return null;
        }

        if (null == content || content.isEmpty()){
            // Map values fill placeholders in the map's iteration order, so {0} gets the first
            // value iterated.
            content = messageResolver.resolveMessage(templateId, null == valueMap ? null : valueMap.values().toArray());
        }

        return content;
    }

    @ManagedAttribute
    public String getServerSendURL() {
        return serverSendURL;
    }

    @ManagedAttribute
    public void setServerSendURL(String serverSendURL) {
        this.serverSendURL = serverSendURL;
    }

    @ManagedAttribute
    public String getAccount() {
        return account;
    }

    @ManagedAttribute
    public void setAccount(String account) {
        this.account = account;
    }

    @ManagedAttribute
    public String getSecretKey() {
        return secretKey;
    }

    @ManagedAttribute
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @ManagedAttribute
    public Integer getConcurrent() {
        return concurrent;
    }

    @ManagedAttribute
    public void setConcurrent(Integer concurrent) {
        this.concurrent = concurrent;
    }

    @ManagedAttribute
    public boolean isOffChannel() {
        return offChannel;
    }

    @ManagedAttribute
    public void setOffChannel(boolean offChannel) {
        this.offChannel = offChannel;
    }
}
