/*
 * Mutable SMS message bean holding the provider that sends it, the receiving numbers, a template
 * key with its placeholder values, and a message id that is filled in after a successful send. The
 * remaining fields come from BaseMsgEntity.
 */
package com.galnovex.onecloud.framework.component.message.sms;

import com.galnovex.onecloud.framework.component.message.BaseMsgEntity;

import java.util.Map;

/**
 * 短信消息实体
 */
public class ShortMsgEntity extends BaseMsgEntity {
    /**
     * 短信提供商标识, 见SMSProviderConst
     */
    private String service;
    /**
     * 接收号码, 多个以逗号分隔
     */
    private String mobiles;
    /**
     * Template key; MessageManagerTest uses register, which the resolver maps to the provider's
     * own template id.
     */
    private String templateId;
    /**
     * Values for the template placeholders; the tests pass a LinkedHashMap, which keeps insertion
     * order.
     */
    private Map<String, String> valueMap;
    /**
     * Stays null until a send succeeds; the tests expect it to remain null when a send fails or
     * the channel is off.
     */
    private String msgId;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Map<String, String> getValueMap() {
        return valueMap;
    }

    public void setValueMap(Map<String, String> valueMap) {
        this.valueMap = valueMap;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // Appends the parent's toString so the inherited fields are printed too.
        return "ShortMsgEntity{" +
                "service='" + service + '\'' +
                ", mobiles='" + mobiles + '\'' +
                ", templateId='" + templateId + '\'' +
                ", valueMap=" + valueMap +
                ", msgId='" + msgId + '\'' +
                ", " + super.toString() +
                '}';
    }
}
