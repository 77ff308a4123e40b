/*
 * Serializable record of one monitored method call: the system and host that ran it, the class and
 * method, its parameters, the client address, the start and execution times and the response code.
 * It has only getters, so its fields are fixed once built. The shorter constructor delegates to
 * the full one with no client address.
 */
package com.galnovex.onecloud.framework.commonservice.log;

import java.io.Serializable;
import java.util.Map;

/**
 * 监控日志
 */
public class MetricsLog implements Serializable {
    private String system;
    private String hostAddr;
    private String hostName;
    private String clazzPath;
    private String methodName;
    /**
     * Stored by reference, so if a caller changes the map after construction, this log reports the
     * changed contents.
     */
    private Map<String, Object> parameter;
    private String requestClientIp;
    private long startTime;
    private long execTime;
    /**
     * A plain int code, such as 200 or 500 in the helper test.
     */
    private int responseCode;

    public MetricsLog(String system, String hostAddr, String hostName, String clazzPath, String methodName,
        Map<String, Object> parameter, long startTime, long execTime, int responseCode) {
        // Passes null for requestClientIp, which the helper test expects for logs created without
        // a client address.
        this(system, hostAddr, hostName, clazzPath, methodName, parameter, null, startTime, execTime,
            responseCode);
    }

    public MetricsLog(String system, String hostAddr, String hostName, String clazzPath, String methodName,
        Map<String, Object> parameter, String requestClientIp, long startTime, long execTime, int responseCode) {
        this.system = system;
        this.hostAddr = hostAddr;
        this.hostName = hostName;
        this.clazzPath = clazzPath;
        this.methodName = methodName;
        this.parameter = parameter;
        this.requestClientIp = requestClientIp;
        this.startTime = startTime;
        this.execTime = execTime;
        this.responseCode = responseCode;
    }

    public String getSystem() {
        return system;
    }

    public String getHostAddr() {
        return hostAddr;
    }

    public String getHostName() {
        return hostName;
    }

    public String getClazzPath() {
        return clazzPath;
    }

    public String getMethodName() {
        return methodName;
    }

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public String getRequestClientIp() {
        return requestClientIp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExecTime() {
        return execTime;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
