package com.galnovex.onecloud.framework.component.message.email;

import com.galnovex.onecloud.framework.component.message.BaseMsgEntity;

/**
 * 邮件消息实体
 */
public class EmailMsgEntity extends BaseMsgEntity {
}
