/*
 * Builds IDs by prefixing a two-character module code to the next value from the SequenceGenerator
 * singleton.
 */
package com.galnovex.onecloud.utils;

/**
 * IDGenerator工具类,如有需要请自行添加方法
 */
public class IdGeneratorUtils {

    /**
     * 系统编码
     */
    public static final String SYSTEM_ID = "0001";

    /**
     * 服务编码
     */
    public static final String SM_MODULE_CODE = "SM";

    /**
     * 生成ID(2位moduleCode+序列)
     * 
     * @param moduleCode
     *            2位moduleCode
     * @return String 生成的ID
     */
    public static String generateId(final String moduleCode) {

        // Null or any length other than two throws; "SM" passes, "S" and "SMX" do not.
        if (moduleCode == null || moduleCode.length() != 2) {
            throw new IllegalArgumentException("module code illegal !");
        }

        return moduleCode + SequenceGenerator.getInstance().next();
    }

}
