/*
 * Integration tests for MessageManager as wired in sms-context.xml. It resolves templates by key,
 * routes each ShortMsgEntity to the EJT or BD handler by its service code, and sets msgId on
 * success. On failure it throws SMSMessageException and leaves msgId null. EJT results are checked
 * by reading a log file, and BD results by the returned id. One context serves all tests, so a
 * handler setting that a test changes is restored right after use.
 */
package com.galnovex.onecloud.framework.component.message.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.onecloud.framework.component.message.sms.exception.SMSMessageException;
import com.galnovex.onecloud.framework.component.message.sms.handler.BDSMSMessageHandler;
import com.galnovex.onecloud.framework.component.message.sms.handler.EJTSMSMessageHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Sends through sms-context.xml to the stand-ins that start-servers.sh starts; the EJT stand-in's log
 * shows what reached it.
 */
public class MessageManagerTest {

    /**
     * Uses /tmp/onecloud-servers when the SERVERS_DIR environment variable is unset.
     */
    private static final File EJT_LOG = new File(System.getenv().getOrDefault("SERVERS_DIR", "/tmp/onecloud-servers"),
            "ejt-sms.log");

    private static GenericXmlApplicationContext context;
    private static MessageManager manager;

    @BeforeClass
    public static void start() {
        context = new GenericXmlApplicationContext("sms-context.xml");
        manager = context.getBean(MessageManager.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    /**
     * Builds a message to the given numbers with template register and the values code=123456 and
     * minutes=5.
     */
    private static ShortMsgEntity message(String service, String mobiles) {
        ShortMsgEntity message = new ShortMsgEntity();
        message.setService(service);
        message.setMobiles(mobiles);
        message.setTemplateId("register");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("code", "123456");
        values.put("minutes", "5");
        message.setValueMap(values);
        return message;
    }

    private static void refused(ShortMsgEntity message) throws Exception {
        try {
            manager.sendMessage(message);
            fail("sending to " + message.getService() + " " + message.getMobiles() + " must fail");
        } catch (SMSMessageException expected) {
            // A failed send must not leave a message id behind.
            assertNull(message.getMsgId());
        }
    }

    private static String ejtLog() throws Exception {
        return new String(Files.readAllBytes(EJT_LOG.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void resolverFormatsTemplateAndFindsItsId() {
        MessageResolver resolver = context.getBean(MessageResolver.class);
        // Arguments are inserted into the template by position, and an int works as well as a
        // string.
        assertEquals("Your code is 42, valid for 9 minutes.", resolver.resolveMessage("register", new Object[] {"42", 9}));
        assertEquals("smsTpl:register-code", resolver.getMsgTemplateId("register"));
        // An unknown key gives null rather than an exception.
        assertNull(resolver.resolveMessage("missing", null));
    }

    @Test
    public void ejtSendReachesTheServerWithTemplateText() throws Exception {
        ShortMsgEntity message = message("EJT", "13800138000");
        manager.sendMessage(message);
        assertNotNull(message.getMsgId());
        // The log line holds the provider, the msgId, the receivers and the filled template, which
        // shows the text was resolved before sending.
        assertTrue(ejtLog().contains("EJT " + message.getMsgId()
                + " to 13800138000: Your code is 123456, valid for 5 minutes."));
    }

    @Test
    public void baiduSendSetsMsgIdAndFailsOnABadNumber() throws Exception {
        ShortMsgEntity message = message("BD", "13800138000");
        manager.sendMessage(message);
        // BD ids start with bd-, the prefix carried in the server's reply.
        assertTrue(message.getMsgId(), message.getMsgId().startsWith("bd-"));
        // One 7-digit number in the list makes the whole send fail, even with a valid number
        // beside it.
        refused(message("BD", "13800138000,1380013"));
    }

    @Test
    public void baiduSendsLeaveNoConnectionOpen() throws Exception {
        manager.sendMessage(message("BD", "13800138000"));
        // Counts this process's open file descriptors under Linux /proc, after a warm-up send so
        // that one-time setup is not counted.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 5; i++) {
            manager.sendMessage(message("BD", "13800138000"));
        }
        int opened = new File("/proc/self/fd").list().length - before;
        // Fewer than 3 new descriptors after 5 sends means connections are being closed or reused.
        assertTrue(opened + " files left open", opened < 3);
    }

    @Test
    public void unknownProviderAndRefusedEjtSendFail() throws Exception {
        // XX names no provider, and the 7-digit number makes the EJT send fail.
        refused(message("XX", "13800138000"));
        refused(message("EJT", "1380013"));
    }

    @Test
    public void closedChannelSendsNothingAndLongListsGoInBatches() throws Exception {
        EJTSMSMessageHandler ejt = context.getBean(EJTSMSMessageHandler.class);
        // With the channel off, sending returns without an exception, sets no msgId and sends
        // nothing to the server.
        ejt.setOffChannel(true);
        ShortMsgEntity dropped = message("EJT", "13800138001");
        manager.sendMessage(dropped);
        ejt.setOffChannel(false);
        assertNull(dropped.getMsgId());
        assertFalse(ejtLog().contains("13800138001"));

        // A concurrency of 2 splits three numbers into a batch of two and a batch of one, which
        // appear as two log lines; the value 180 is put back in finally.
        ejt.setConcurrent(2);
        try {
            manager.sendMessage(message("EJT", "13800138002,13800138003,13800138004"));
        } finally {
            ejt.setConcurrent(180);
        }
        String log = ejtLog();
        assertTrue(log, log.contains(" to 13800138002,13800138003: ") && log.contains(" to 13800138004: "));
    }

    @Test(expected = IllegalArgumentException.class)
    public void baiduHandlerWithoutAccountFailsAfterPropertiesSet() throws Exception {
        BDSMSMessageHandler handler = new BDSMSMessageHandler();
        handler.setSecretKey("bd-secret-key");
        handler.setServerSendURL("http://127.0.0.1:8702");
        // The secret key and URL are set but no account is, so afterPropertiesSet must throw
        // IllegalArgumentException.
        handler.afterPropertiesSet();
    }
}
