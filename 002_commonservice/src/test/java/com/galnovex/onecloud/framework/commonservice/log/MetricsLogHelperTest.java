/*
 * Verifies that MetricsLogHelper.create fills the host address and name from the local machine and
 * takes the class path from either a Class or a string. It must also keep the caller's parameters,
 * client address and response code. The overload without a client address leaves that field null.
 */
package com.galnovex.onecloud.framework.commonservice.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class MetricsLogHelperTest {

    /**
     * A single-entry map shared by the test, so the equality checks below compare against the same
     * contents.
     */
    private final Map<String, Object> parameter = Collections.<String, Object>singletonMap("id", 7);

    @Test
    public void logCarriesClassHostAndClientIp() throws Exception {
        MetricsLog log = MetricsLogHelper.create(IMetricsSystemConst.PORTAL_WEB_SERVER, MetricsLogHelperTest.class,
                "find", parameter, "192.0.2.10", 100L, 5L, 200);
        assertEquals(MetricsLogHelperTest.class.getName(), log.getClazzPath());
        assertEquals("192.0.2.10", log.getRequestClientIp());
        // Expected values are read from InetAddress.getLocalHost at test time, so the assertions
        // hold on any machine whose local host lookup is stable.
        assertEquals(InetAddress.getLocalHost().getHostAddress(), log.getHostAddr());
        assertEquals(InetAddress.getLocalHost().getHostName(), log.getHostName());
        assertEquals(parameter, log.getParameter());
        assertEquals(200, log.getResponseCode());

        MetricsLog byPath = MetricsLogHelper.create("sys", "a.b.C", "find", parameter, 100L, 5L, 500);
        assertEquals("a.b.C", byPath.getClazzPath());
        assertNull(byPath.getRequestClientIp());
        assertEquals(InetAddress.getLocalHost().getHostName(), byPath.getHostName());
    }
}
