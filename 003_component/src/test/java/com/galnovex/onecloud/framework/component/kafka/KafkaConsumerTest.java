/*
 * Integration tests for KafkaConsumer against a broker on the local machine. Messages produced to
 * a new topic must reach the handler, and a batch whose handler throws must be dropped rather than
 * retried. Starting with an empty topic or without a handler must throw IllegalArgumentException.
 * Each test uses a time-stamped topic and a value unique to the run, sets the handler before
 * startReceiveMsg, and calls shutdown at the end.
 */
package com.galnovex.onecloud.framework.component.kafka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kafka.serializer.StringDecoder;
import kafka.utils.VerifiableProperties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.Test;

public class KafkaConsumerTest {

    @Test
    public void handsProducedMessagesToTheHandler() throws Exception {
        String topic = "onecloud-test-" + System.currentTimeMillis();
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        // The last argument is built from nanoTime, so it differs on every run and state from
        // earlier runs cannot carry over.
        KafkaConsumer<String> consumer = new KafkaConsumer<>(new StringDecoder(new VerifiableProperties()), 1,
                "onecloud-test-" + System.nanoTime());
        // The handler gets a list per call, and the list is synchronized because it is filled
        // while the test thread polls its size.
        consumer.setMessageHandler(received::addAll);
        // The consumer starts before anything is produced, so the test relies on it picking up
        // messages sent after it starts.
        consumer.startReceiveMsg(topic);
        try (KafkaProducer<String, String> producer = producer()) {
            for (int i = 1; i <= 3; i++) {
                // get() blocks until the broker acknowledges each send, so all three messages
                // exist before polling begins.
                producer.send(new ProducerRecord<>(topic, "message-" + i)).get();
            }
        }
        // Polls every 500 ms for up to 30 s, stopping early once all three messages have arrived.
        for (int i = 0; i < 60 && received.size() < 3; i++) {
            Thread.sleep(500);
        }
        consumer.shutdown();
        List<String> sorted = new ArrayList<>(received);
        // Sorted because the order of delivery across batches is not part of what is checked.
        Collections.sort(sorted);
        assertEquals(Arrays.asList("message-1", "message-2", "message-3"), sorted);
    }

    @Test
    public void aBatchThatTheHandlerRefusesIsNotRetried() throws Exception {
        String topic = "onecloud-test-" + System.currentTimeMillis();
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch refused = new CountDownLatch(1);
        KafkaConsumer<String> consumer = new KafkaConsumer<>(new StringDecoder(new VerifiableProperties()), 1,
                "onecloud-test-" + System.nanoTime());
        consumer.setMessageHandler(messages -> {
            if (messages.contains("malformed")) {
                refused.countDown();
                // Throwing marks this batch as refused; the test expects the consumer to carry on
                // rather than deliver it again.
                throw new IllegalArgumentException("malformed message");
            }
            received.addAll(messages);
        });
        consumer.startReceiveMsg(topic);
        try (KafkaProducer<String, String> producer = producer()) {
            producer.send(new ProducerRecord<>(topic, "malformed")).get();
            // Waits up to 30 s for the refusal before sending the good message, so the two
            // messages are not handled in the same call.
            refused.await(30, TimeUnit.SECONDS);
            producer.send(new ProducerRecord<>(topic, "message-1")).get();
        }
        for (int i = 0; i < 20 && received.isEmpty(); i++) {
            Thread.sleep(500);
        }
        consumer.shutdown();
        // Receiving message-1 shows that the consumer moved past the refused batch, and malformed
        // never ends up in the list.
        assertEquals(Collections.singletonList("message-1"), received);
    }

    @Test
    public void emptyTopicOrMissingHandlerIsRefused() {
        KafkaConsumer<String> consumer = new KafkaConsumer<>(new StringDecoder(new VerifiableProperties()));
        try {
            consumer.setMessageHandler(messages -> { });
            // An empty topic is refused even though a handler is set.
            refused(consumer, "");
            consumer.setMessageHandler(null);
            // A null handler is refused even though the topic is valid.
            refused(consumer, "topic");
        } finally {
            // shutdown is called even though the consumer never started.
            consumer.shutdown();
        }
    }

    private static KafkaProducer<String, String> producer() {
        Properties props = new Properties();
        props.put("bootstrap.servers", "127.0.0.1:9092");
        // The producer only needs the bootstrap servers, and both keys and values are serialized
        // as strings.
        return new KafkaProducer<>(props, new StringSerializer(), new StringSerializer());
    }

    private static void refused(KafkaConsumer<String> consumer, String topic) {
        try {
            consumer.startReceiveMsg(topic);
            fail("startReceiveMsg(\"" + topic + "\") must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
