/*
 * Checks that ids are the module code followed by digits, that two calls differ, and that a code
 * of the wrong form is refused.
 */
package com.galnovex.onecloud.utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdGeneratorUtilsTest {

    @Test
    public void idsStartWithModuleCodeAndDiffer() {
        String first = IdGeneratorUtils.generateId(IdGeneratorUtils.SM_MODULE_CODE);
        String second = IdGeneratorUtils.generateId(IdGeneratorUtils.SM_MODULE_CODE);
        assertTrue(first, first.matches("SM\\d+"));
        assertNotEquals(first, second);
    }

    @Test(expected = IllegalArgumentException.class)
    public void wrongModuleCodeIsRefused() {
        // A code one letter longer than the SM prefix must raise IllegalArgumentException.
        IdGeneratorUtils.generateId("SMX");
    }
}
