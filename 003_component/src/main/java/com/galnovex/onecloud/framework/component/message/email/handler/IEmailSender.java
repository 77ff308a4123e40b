/*
 * Contract for sending one email described by an email message entity.
 */
package com.galnovex.onecloud.framework.component.message.email.handler;

import com.galnovex.onecloud.framework.component.message.email.EmailMsgEntity;

/**
 * 邮件发送操作接口
 *
 */
public interface IEmailSender {

    void sendEmail(EmailMsgEntity message);
}
