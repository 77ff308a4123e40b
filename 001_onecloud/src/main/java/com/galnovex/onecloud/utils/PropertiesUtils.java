/*
 * Loads a named .properties file from the classpath through this class's class loader and returns
 * it as a new Properties object.
 */
package com.galnovex.onecloud.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件工具类
 */
public final class PropertiesUtils {

    /**
     * 从classpath加载配置文件
     * 
     * @param name  配置文件名(不含.properties后缀)
     * @return      配置
     */
    public static Properties createProperties(final String name) {
        final String file = name + ".properties";
        try (final InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream(file)) {
            // getResourceAsStream gives null rather than throwing when the file is absent, so this
            // check turns a missing file into an unchecked failure. For example, the name
            // zookeeper looks up zookeeper.properties.
            if (in == null) {
                throw new IllegalStateException(file + " not found in classpath");
            }
            final Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            // Read errors are also wrapped unchecked, so callers never have to handle IOException.
            throw new IllegalStateException("Can not load " + file, e);
        }
    }

    private PropertiesUtils() {
    }
}
