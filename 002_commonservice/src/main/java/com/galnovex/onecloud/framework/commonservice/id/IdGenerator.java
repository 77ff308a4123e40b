package com.galnovex.onecloud.framework.commonservice.id;

/**
 * Generates unique identifiers
 */
public interface IdGenerator {
    /**
     * generate a identifier
     *
     * @return unique id
     */
    String nextId();

    /**
     * generate a identifier by prefix
     *
     * @return unique id with a specified prefix
     */
    String nextId(String prefix);
}
