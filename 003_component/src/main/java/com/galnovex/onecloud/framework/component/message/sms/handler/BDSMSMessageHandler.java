/*
 * Sends one batch through the Baidu cloud SMS client: it maps the entity's template key to the
 * provider's template id, serializes the value map as JSON content variables, and builds a fresh
 * client from account, secretKey and serverSendURL for each call. A non-empty fail list becomes an
 * exception; otherwise the provider message id is stored on the entity. afterPropertiesSet makes
 * Spring reject the bean at startup if any of the three settings is missing.
 */
package com.galnovex.onecloud.framework.component.message.sms.handler;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.sms.SmsClient;
import com.baidubce.services.sms.SmsClientConfiguration;
import com.baidubce.services.sms.model.SendMessageRequest;
import com.baidubce.services.sms.model.SendMessageResponse;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.onecloud.framework.component.message.sms.ShortMsgEntity;
import com.galnovex.onecloud.framework.component.message.sms.exception.SMSMessageException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.util.Assert;

@ManagedResource(objectName = "com.galnovex.bdmsg:name=BDSMSMessageHandler")
public class BDSMSMessageHandler extends AbstractMessageHandler implements InitializingBean{
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    protected void doRealSend(ShortMsgEntity shortMsgEntity) throws Exception {
        Assert.notNull(shortMsgEntity);

        //发送的模板id
        String tmplateId = shortMsgEntity.getTemplateId();
        // Reads the entry with the _id suffix, so key login maps to the value stored under
        // login_id.
        String bdTemplateId = messageResolver.getMsgTemplateId(tmplateId);
        logger.info(tmplateId + " : " + bdTemplateId);

        //发送的号码
        Assert.notNull(shortMsgEntity.getMobiles());

        //模板的id
        Assert.notNull(shortMsgEntity.getTemplateId());

        SendMessageRequest request = new SendMessageRequest();

        request.setTemplateId(bdTemplateId);
        //设置替换的信
        Map bdContentMap = shortMsgEntity.getValueMap();
        // Without values a fixed placeholder JSON object is sent in place of the serialized map.
        if (null != bdContentMap) {
            request.setContentVar(objectMapper.writeValueAsString(bdContentMap));
        }else{
            request.setContentVar("{\"NULL\" : \"0000\"}");
        }

        //设置接收者号码
        request.setReceiver(Arrays.asList(shortMsgEntity.getMobiles().split(",")));

        logger.info("Short Message Server : BaiDu");
        // A new client per batch keeps no state between sends.
        SmsClientConfiguration config = new SmsClientConfiguration();
        //设置ak/sk
        config.setCredentials(new DefaultBceCredentials(account, secretKey));
        //设置endPoint
        config.setEndpoint(serverSendURL);
        SmsClient bdClient = new SmsClient(config);
        SendMessageResponse sendResponse;
        try {
            sendResponse = bdClient.sendMessage(request);
        } finally {
            // Releases the client's connection pool, as the next batch builds its own client.
            bdClient.shutdown();
        }

        logger.info(sendResponse.toString());
        // Any failed receiver fails the whole batch, so the message id is not set and the
        // exception stops sendConcurrent from sending the remaining batches.
        List<String> failList = sendResponse.getSendStat().getFailList();

        //返回失败列表数据
        if(null != failList && failList.size() > 0){
            SMSMessageException e = new SMSMessageException(sendResponse.getSendStat().toString());
            logger.error(e.getMessage(),e);
            throw e;
        }

        logger.info("Send BD Message SUCCESS.");
        shortMsgEntity.setMsgId(sendResponse.getMessageId());
    }

    /**
     * Spring calls this after injecting properties; a null setting throws and stops bean creation.
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.account, "Short message server account should not null!");
        Assert.notNull(this.secretKey, "Short message server secretKey should not null!");
        Assert.notNull(this.serverSendURL, "Short message server send URL should not null!");
    }
}
