package com.galnovex.onecloud.framework.commonservice.log;

/**
 * 
 * 该接口提供各服务的监控日志等日志方法的抽象
 * 
 */
@Deprecated
public interface IMetricsLogService {
    /**
     * Topic names for log(topic, metricsLog). As interface fields they are implicitly public
     * static final.
     */
    String SERVICE_LOG_TOPIC = "service_log_topic_json";
    String REQUEST_LOG_TOPIC = "request_log_topic_json";

    /**
     * 接口日志记录
     * 
     * @param metricsLog
     */
    void logService(MetricsLog metricsLog);

    /**
     * 接口调用日志记录
     *
     * @param metricsLog
     */
    void logRequest(MetricsLog metricsLog);

    /**
     * 按照topic进行日志投递
     * 
     * @param topic
     * @param metricsLog
     */
    void log(String topic, MetricsLog metricsLog);
}
