/*
 * Holds the names of one exchange and three routing or queue keys as public string constants.
 */
package com.galnovex.onecloud.constant;

public class RabbitMqConstant {

    public static final String RABBITMQ_EXCHANGE_ONECLOUD = "onecloud";

    //云会讯用户信息发送
    public static final String YHT_USERINFO_SEND = "yht-userinfo-send";
    //云会讯用户导入
    public static final String YHT_USER_IMPORT = "yht-user-import";
    //默认响应路由key
    public static final String RABBITMQ_ROUTING_KEY_RESPONSE_DEFAULT = "routing-key-response-default";
}
