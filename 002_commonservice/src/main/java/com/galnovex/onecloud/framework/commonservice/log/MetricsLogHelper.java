package com.galnovex.onecloud.framework.commonservice.log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * 监控日志工厂类
 */
public class MetricsLogHelper {
    private static String hostAddr;
    private static String hostName; // 当前主机名

    static {
        // Resolved once at class load and shared by every log built here. Each lookup has its own
        // try, so one failing does not discard the other.
        try {
            hostAddr = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // A placeholder on failure keeps class initialization, and so every later create call,
            // from failing.
            hostAddr = "0.0.0.0";
        }

        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // Same fallback for the host name.
            hostName = "unknown";
        }
    }

    /**
     *
     * 返回监控日志
     * 
     * @param system
     *            系统或子系统标识
     * @param clazz
     *            类
     * @param methodName
     *            方法名
     * @param parameter
     *            参数
     * @param startTime
     *            开始时间
     * @param execTime
     *            执行时间
     * @param responseCode
     *            响应码
     * @return 监控日志
     */
    public static MetricsLog create(String system, Class<?> clazz, String methodName,
        Map<String, Object> parameter, long startTime, long execTime, int responseCode) {
        // clazz must be non-null. Its getName() fills the field the clazzPath overloads take as a
        // plain string.
        return new MetricsLog(system, hostAddr, hostName, clazz.getName(), methodName, parameter,
            startTime, execTime, responseCode);
    }

    /**
     * 返回监控日志 (可指定客户端 ip 地址)
     *
     * @param system
     *            系统或子系统标识
     * @param clazz
     *            类
     * @param methodName
     *            方法名
     * @param parameter
     *            参数
     * @param requestClientIp
     *            显式指定接口请求的客户端ip地址
     * @param startTime
     *            开始时间
     * @param execTime
     *            执行时间
     * @param responseCode
     *            响应码
     * @return 监控日志
     */
    public static MetricsLog create(String system, Class<?> clazz, String methodName,
        Map<String, Object> parameter, String requestClientIp, long startTime, long execTime,
        int responseCode) {
        // Like the overload above, but also records the caller-given client IP, which the other
        // overloads never pass.
        return new MetricsLog(system, hostAddr, hostName, clazz.getName(), methodName, parameter,
            requestClientIp, startTime, execTime, responseCode);
    }

    /**
     * 返回监控日志
     * 
     * @param system
     *            系统或子系统标识
     * @param clazzPath
     *            类的全路径名
     * @param methodName
     *            方法名
     * @param parameter
     *            参数
     * @param startTime
     *            开始时间
     * @param execTime
     *            执行时间
     * @param responseCode
     *            响应码
     * @return 监控日志
     */
    public static MetricsLog create(String system, String clazzPath, String methodName,
        Map<String, Object> parameter, long startTime, long execTime, int responseCode) {
        // clazzPath is passed through as given, with no check that it names a loaded class.
        return new MetricsLog(system, hostAddr, hostName, clazzPath, methodName, parameter,
            startTime, execTime, responseCode);
    }

    /**
     * 返回监控日志 (可指定客户端 ip 地址)
     * 
     * @param system
     *            系统或子系统标识
     * @param clazzPath
     *            类的全路径名
     * @param methodName
     *            方法名
     * @param parameter
     *            参数
     * @param requestClientIp
     *            显式指定接口请求的客户端ip地址
     * @param startTime
     *            开始时间
     * @param execTime
     *            执行时间
     * @param responseCode
     *            响应码
     * @return 监控日志
     */
    public static MetricsLog create(String system, String clazzPath, String methodName,
        Map<String, Object> parameter, String requestClientIp, long startTime, long execTime,
        int responseCode) {
        return new MetricsLog(system, hostAddr, hostName, clazzPath, methodName, parameter,
            requestClientIp, startTime, execTime, responseCode);
    }
}
