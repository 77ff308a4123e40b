/*
 * Sends one batch to the provider's HTTP endpoint as a JSON POST: doRealSend builds text from the
 * entity's template and values, wraps it with account, secretKey and the batch's mobiles in
 * EjtMessage, and reads the JSON reply through EjtResponses. Success needs HTTP status 200 and a
 * first Rets entry whose Rspcode is 0; its Msg_Id is then stored on the entity. Network and
 * parsing errors are wrapped in SMSMessageException. One HTTP client and one mapper are static, so
 * all instances share them.
 */
package com.galnovex.onecloud.framework.component.message.sms.handler;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.onecloud.framework.component.message.sms.ShortMsgEntity;
import com.galnovex.onecloud.framework.component.message.sms.exception.SMSMessageException;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@ManagedResource(objectName = "com.galnovex.ejtmsg:name=EJTSMSMessageHandler")
public class EJTSMSMessageHandler extends AbstractMessageHandler {


    private static final Logger logger = LoggerFactory.getLogger(EJTSMSMessageHandler.class);

    /**
     * Shared pooled client; each response is closed by try-with-resources so its connection goes
     * back to the pool.
     */
    private static final CloseableHttpClient httpClient = HttpClients.createDefault();
    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    protected void doRealSend(ShortMsgEntity message) throws Exception {
        Assert.notNull(message);
        Assert.notNull(message.getMobiles());
        // Content is always passed as null here, so text comes only from the template.
        String content = getMessgeContent(message.getTemplateId(), null, message.getValueMap());
        // Missing text skips this batch with a log line and no exception, so the next batch still
        // runs and msgId stays unset.
        if (StringUtils.isEmpty(content)) {
            logger.error("短信内容为空或获取模板错误!");
            return;
        }
        EjtMessage ejtMessage = new EjtMessage();

        // May hold up to concurrent comma-joined numbers in one request.
        ejtMessage.setMobile(message.getMobiles());
        ejtMessage.setContent(content);

        HttpPost httpPost = new HttpPost(this.serverSendURL);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
        httpPost.setEntity(new StringEntity(mapper.writeValueAsString(ejtMessage), "UTF-8"));
        try(CloseableHttpResponse response = httpClient.execute(httpPost)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity repEntity = response.getEntity();
            EjtResponse ejtResponse = getEjtResponse(repEntity);
            // -1 marks a reply without Rets entries or without Rspcode, so such a reply counts as a
            // failure.
            int statusCode = -1;
            if (ejtResponse != null && ejtResponse.getRspCode() != null) {
                statusCode = ejtResponse.getRspCode();
            }
            // Releases the body after parsing; the stream was already read by getEjtResponse.
            EntityUtils.consume(repEntity);

            // For example HTTP 200 with Rspcode 0 passes, while HTTP 200 with no Rets entry leaves
            // statusCode at -1 and throws.
            if (status != 200 || statusCode != 0) {
                throw new SMSMessageException("status : " + status + ", statusCode : " + statusCode);
            }
            // Reached only when statusCode is 0, which requires a non-null ejtResponse.
            message.setMsgId(ejtResponse.getMsgId());
        } catch (IOException ie) {
            logger.error("易接通短信服务器连接错误!", ie);
            throw new SMSMessageException(ie);
        }
    }

    /**
     * Only the first Rets entry is used; a missing or empty Rets list gives null.
     */
    private EjtResponse getEjtResponse(HttpEntity httpEntity) throws IOException {
        String rep = IOUtils.toString(httpEntity.getContent(), "UTF-8");
        EjtResponses ejtResponses = mapper.readValue(rep, EjtResponses.class);
        if (CollectionUtils.isEmpty(ejtResponses.getEjtResponses())) {
            return null;
        }

        return ejtResponses.getEjtResponses().get(0);
    }


    /**
     * Non-static so the constructor can read the enclosing handler's account and secretKey.
     */
    class EjtMessage implements Serializable {

        public EjtMessage() {
            this.userId = account;
            this.passwd = secretKey;
        }

        /**
         * JsonProperty sets the JSON key written for each field.
         */
        @JsonProperty("Userid")
        private String userId;
        @JsonProperty("Passwd")
        private String passwd;
        @JsonProperty("Cli_Msg_Id")
        private String cliMsgId;
        @JsonProperty("Mobile")
        private String mobile;
        @JsonProperty("Content")
        private String content;

        public String getUserId() {
            return userId;
        }

        public String getPasswd() {
            return passwd;
        }


        public String getCliMsgId() {
            return cliMsgId;
        }

        public void setCliMsgId(String cliMsgId) {
            this.cliMsgId = cliMsgId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }


        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }


    /**
     * Reply wrapper whose Rets array becomes the list of EjtResponse entries.
     */
    static class EjtResponses implements Serializable {
        @JsonProperty("Rets")
        private List<EjtResponse> ejtResponses;

        public List<EjtResponse> getEjtResponses() {
            return ejtResponses;
        }

        public void setEjtResponses(List<EjtResponse> ejtResponses) {
            this.ejtResponses = ejtResponses;
        }
    }

    /**
     * One Rets entry; with default mapper settings a reply field not declared here makes parsing
     * throw.
     */
    static class EjtResponse implements Serializable {
        @JsonProperty("Rspcode")
        private Integer rspCode;
        @JsonProperty("Msg_Id")
        private String msgId;
        @JsonProperty("Mobile")
        private String mobile;

        public Integer getRspCode() {
            return rspCode;
        }

        public void setRspCode(Integer rspCode) {
            this.rspCode = rspCode;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

}
