/*
 * Stand-in for the Baidu (BCE) SMS server, for tests and tries on this machine only.
 * Run: java stubs/BaiduSmsServer.java <port>
 * Answers the POST /v1/message that bce-java-sdk's SmsClient.sendMessage sends
 * ({"templateId":...,"receiver":[...],"contentVar":...}), without checking its signature, with
 * {"messageId":...,"sendStat":{"sendCount":...,"successCount":...,"failList":[...]}}: a new message id,
 * and in failList each receiver that is not 11 digits. It prints each message it accepts.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaiduSmsServer {
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v1/message", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher list = Pattern.compile("\"receiver\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
            List<String> receivers = new ArrayList<>();
            List<String> failed = new ArrayList<>();
            Matcher item = Pattern.compile("\"([^\"]*)\"").matcher(list.find() ? list.group(1) : "");
            while (item.find()) {
                receivers.add(item.group(1));
                if (!item.group(1).matches("\\d{11}")) {
                    failed.add("\"" + item.group(1) + "\"");
                }
            }
            String messageId = "bd-" + ids.incrementAndGet();
            if (failed.isEmpty()) {
                System.out.println("BD " + messageId + " to " + receivers + ": " + body);
            }
            byte[] reply = ("{\"messageId\":\"" + messageId + "\",\"sendStat\":{\"sendCount\":" + receivers.size()
                    + ",\"successCount\":" + (receivers.size() - failed.size()) + ",\"failList\":"
                    + failed + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("Baidu SMS stand-in on port " + args[0]);
    }
}
