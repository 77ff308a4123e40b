/*
 * Reads one Kafka topic through the old high-level consumer and hands decoded message values to a
 * KafkaMessageHandler in batches. Construction runs init, which creates the bounded queue, starts
 * the batch workers and builds the connector, so queue size and batch size are fixed at that
 * point. setMessageHandler must be called before startReceiveMsg. startReceiveMsg adds one reader
 * thread per stream, and each reader moves values into the queue that the workers drain. shutdown
 * stops the connector and then the thread pool.
 */
package com.galnovex.onecloud.framework.component.kafka;

import com.galnovex.onecloud.framework.component.kafka.handler.KafkaMessageHandler;
import com.galnovex.onecloud.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;
import kafka.message.MessageAndMetadata;
import kafka.serializer.Decoder;
import kafka.serializer.StringDecoder;
import kafka.utils.VerifiableProperties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaConsumer <T>{

	private static final String KAFKA_CONSUMER_PROPS= "kafka_consumer";

	private static Logger logger = LoggerFactory.getLogger(KafkaConsumer.class) ;

	private ConsumerConnector consumer ;
	private ExecutorService executor ;
	private Decoder<T> valueDecoder ;
	/*
	 *默认情况下只支持消费一个topic，所以线程数默认设置为topic分区数即可
	 *可以配置多个线程池进行多个topic进行消费
	 */
	private int threadNum = 2 ;

	private int msgPipeSize = 20000 ;
	
	//消费者group
	private String kafkaGroup;

	private int batchMsgSize = 200 ;

	private BlockingQueue<T> msgPipeline ;

	private KafkaMessageHandler<T> messageHandler ;
	
	private final Object pipeLock = new Object();

	public KafkaConsumer(Decoder<T> valueDecoder){
		this.valueDecoder =valueDecoder ;
		init() ;
	}

	public KafkaConsumer(Decoder<T> valueDecoder, int threadNum){
		this.valueDecoder =valueDecoder ;
		this.threadNum = threadNum ;
		init() ;
	}
	
	public KafkaConsumer(Decoder<T> valueDecoder, int threadNum, String group){
		this.valueDecoder =valueDecoder ;
		this.threadNum = threadNum ;
		this.kafkaGroup = group;
		init() ;
	}

	private void init(){
		msgPipeline = new LinkedBlockingQueue<T>(msgPipeSize) ;
		// The pool holds threadNum batch workers plus threadNum stream readers, so the default of
		// 2 gives 4 threads. A threadNum of 0 makes newFixedThreadPool throw
		// IllegalArgumentException.
		executor = Executors.newFixedThreadPool(threadNum*2);
		for(int i=0; i <threadNum; i++){
			executor.execute(new HandleMsgWorker(batchMsgSize));
		}
		Properties properties = PropertiesUtils.createProperties(KAFKA_CONSUMER_PROPS) ;
		// A non-empty group passed to the constructor replaces any group.id read from the
		// kafka_consumer properties.
		if(StringUtils.isNotEmpty(kafkaGroup)){
			properties.put("group.id", kafkaGroup);
		}
		consumer = Consumer.createJavaConsumerConnector(new ConsumerConfig(properties));
	}


	@SuppressWarnings("unchecked")
	public void startReceiveMsg(String topic){
		if(StringUtils.isEmpty(topic)){
			throw  new IllegalArgumentException("Consume topic is empty") ;
		}
		if(messageHandler == null){
			throw  new IllegalArgumentException("messageHandler is null") ;
		}
		// Keys are decoded as strings, but only message values are queued.
		StringDecoder keyDecoder = new StringDecoder(new VerifiableProperties()) ;
		Map<String, Integer> topicCountMap = new HashMap<String, Integer>();
		// Asking for threadNum streams pairs each stream with one of the threadNum reader slots
		// left in the pool.
		topicCountMap.put(topic, threadNum);
		Map<String, List<KafkaStream<String, T>>> consumerMap = consumer.createMessageStreams(topicCountMap, keyDecoder, valueDecoder);
		List<KafkaStream<String, T>> streams = consumerMap.get(topic);
		for(final KafkaStream<String, T> stream : streams){
			executor.submit(new Runnable() {
				public void run() {
					ConsumerIterator<String, T> iterator = stream.iterator();
					while(iterator.hasNext()){
						MessageAndMetadata<String, T> messageAndMetadata = iterator.next();
						try {
							// put blocks while the queue holds msgPipeSize values, which slows
							// reading when handlers fall behind. If the put is interrupted, that
							// value is not queued and reading continues.
							msgPipeline.put(messageAndMetadata.message()) ;
						} catch (InterruptedException e) {
							logger.error(e.getMessage(), e) ;
						} ;

					}
					logger.warn("Shutting down consume thread") ;
				}
			});
		}
	}

	private class HandleMsgWorker implements Runnable{

		private int batchMsgSize ;

		HandleMsgWorker(int batchMsgSize) {
			this.batchMsgSize = batchMsgSize ;
		}

		public void run() {
			List<T> messages =  new ArrayList<T>(batchMsgSize) ;
			while (!Thread.interrupted()){
				long startTime = System.currentTimeMillis() ;
				long endTime = startTime ;
				T msg = null;
				try {
					synchronized (pipeLock) {
						// Every taker holds pipeLock, so a positive size means take returns at
						// once. A batch ends at batchMsgSize values, at an empty queue, or 500 ms
						// after the round began. For example, 350 waiting values give this worker
						// 200 and leave 150 for whichever worker takes the lock next.
						while (msgPipeline.size() > 0 && ((endTime - startTime) < 500) && messages.size() < batchMsgSize) {
							msg = msgPipeline.take();
							messages.add(msg);
							endTime = System.currentTimeMillis();
						}
					}
					if(messages.size() > 0){
						// If handle throws, the batch is logged and dropped below, so the next
						// round takes new messages.
						messageHandler.handle(messages);
						messages.clear();
					}
					// Every round sleeps one second, so with the defaults each worker passes at
					// most 200 values a second, and two workers at most 400.
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					logger.error(e.getMessage(), e) ;
				} catch (Exception e){
					logger.error(e.getMessage(), e) ;
					messages.clear();
				}
			}
		}} ;

		public Decoder<T> getValueDecoder() {
			return valueDecoder;
		}

		public void setValueDecoder(Decoder<T> valueDecoder) {
			this.valueDecoder = valueDecoder;
		}

		public int getMsgPipeSize() {
			return msgPipeSize;
		}

		public void setMsgPipeSize(int msgPipeSize) {
			this.msgPipeSize = msgPipeSize;
		}


		public KafkaMessageHandler<T> getMessageHandler() {
			return messageHandler;
		}


		public void setMessageHandler(KafkaMessageHandler<T> messageHandler) {
			this.messageHandler = messageHandler;
		}

		public int getBatchMsgSize() {
			return batchMsgSize;
		}


		public void setBatchMsgSize(int batchMsgSize) {
			this.batchMsgSize = batchMsgSize;
		}

		/**
		 * executor.shutdown does not interrupt running tasks, and the workers loop until
		 * interrupted, so they stop only through shutdownNow after the 5000 ms wait.
		 */
		public void shutdown(){
			if (consumer != null) consumer.shutdown();
			if (executor != null) {
				executor.shutdown();
				try {
					if (!executor.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
						executor.shutdownNow();
						logger.info("Timed out waiting for consumer threads to shut down, exiting uncleanly");
					}
				} catch (InterruptedException e) {
					logger.warn("Interrupted during shutdown, exiting uncleanly");
				}
			}
		}
}
