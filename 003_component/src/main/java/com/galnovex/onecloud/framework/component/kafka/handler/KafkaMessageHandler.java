/*
 * Callback contract for handling a batch of consumed queue messages.
 */
package com.galnovex.onecloud.framework.component.kafka.handler;

import java.util.List;

/**
 * 消费队列的监听
 **/
public interface KafkaMessageHandler<T> {
    void handle(List<T> messages);

}
