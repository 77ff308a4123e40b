package com.galnovex.onecloud.service;

/**
 * 被监控的service标记接口
 * 
 */
public interface MonitoredService {

}
