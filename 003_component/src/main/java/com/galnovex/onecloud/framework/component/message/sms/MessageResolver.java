/*
 * Loads message templates from a properties file on the classpath and turns a template key plus
 * arguments into text. init must run after the file name is set and before any lookup;
 * getMsgTemplate reads the raw text, getMsgTemplateId reads the entry under the key with an _id
 * suffix, and resolveMessage fills placeholders with MessageFormat.
 */
package com.galnovex.onecloud.framework.component.message.sms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;

/**
 * 消息格式化处理类
 */
public class MessageResolver {
    private static final Logger logger = LoggerFactory.getLogger(MessageResolver.class);

    /**
     * 消息模版文件名称
     */
    private String msgTemplateFile;

    /**
     * Created in init and null until then, so lookups fail before init unless the properties are
     * set directly.
     */
    private Properties msgTemplateFileProperties;

    public void init() {
        msgTemplateFileProperties = new Properties();
        BufferedReader bf = null;
        InputStream inStream = null;
        try {
            ClassPathResource res = new ClassPathResource(msgTemplateFile);
            inStream = res.getInputStream();
            bf = new BufferedReader(new InputStreamReader(inStream));
            msgTemplateFileProperties.load(bf);
        } catch (IOException e) {
            // A missing or unreadable file is only logged, leaving the properties empty so every
            // lookup returns null.
            e.printStackTrace();
            logger.error(e.getMessage());
        } finally {
            try {
                if(null != bf){
                    bf.close();
                }
                if(null != inStream){
                    inStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e.getMessage());
            }
        }
    }


    /**
     * 根据消息编码，获取格式化的消息模版
     *
     * @param key
     * @return
     */
    public String getMsgTemplate(String key) {
        // A null key throws IllegalArgumentException.
        Assert.notNull(key);
        return msgTemplateFileProperties.getProperty(key);
    }

    public String getMsgTemplateId(String key) {
        Assert.notNull(key);
        // For key login this reads the entry login_id.
        key += "_id";
        return msgTemplateFileProperties.getProperty(key);
    }

    /**
     * 根据消息编码，获取格式化以后的消息
     *
     * @param key
     * @param arguments
     * @return
     */
    public String resolveMessage(String key, Object[] arguments) {
        String template = this.getMsgTemplate(key);
        // A missing or blank template gives null rather than an empty string.
        if (!StringUtils.isBlank(template)) {
            if (null != arguments && arguments.length > 0) {
                // Placeholders are indexed by position: template code {0} with arguments {"7788"}
                // gives code 7788; with no arguments the template is returned unformatted.
                return MessageFormat.format(template, arguments);
            }
            return template;
        }
        return null;
    }

    /**
     * 将空值转化为""
     *
     * @param arguments
     */
    private void nullToEmpty(Object[] arguments) {
        Assert.notEmpty(arguments);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = Objects.toString(arguments[i], "");
        }
    }

    public String getMsgTemplateFile() {
        return msgTemplateFile;
    }

    public void setMsgTemplateFile(String msgTemplateFile) {
        this.msgTemplateFile = msgTemplateFile;
    }

    public Properties getMsgTemplateFileProperties() {
        return msgTemplateFileProperties;
    }

    public void setMsgTemplateFileProperties(Properties msgTemplateFileProperties) {
        this.msgTemplateFileProperties = msgTemplateFileProperties;
    }

}
