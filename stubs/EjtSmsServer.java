/*
 * Stand-in for the EJT (易接通) SMS provider's send server, for tests and tries on this machine only.
 * Run: java stubs/EjtSmsServer.java <port> <account> <password>
 * Takes the JSON that EJTSMSMessageHandler posts (Userid, Passwd, Mobile, Content), checks the account
 * and password it was started with and that each comma-separated number has 11 digits, prints each
 * message it accepts and answers {"Rets":[{"Rspcode":...,"Msg_Id":...,"Mobile":...}]}: Rspcode 0 and
 * a new message id when all is well, 1 for a wrong account, 2 for a bad number.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EjtSmsServer {
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws Exception {
        String account = args[1], password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String mobile = field(body, "Mobile");
            int code = 0;
            if (!account.equals(field(body, "Userid")) || !password.equals(field(body, "Passwd"))) {
                code = 1;
            } else if (mobile == null || !mobile.matches("\\d{11}(,\\d{11})*")) {
                code = 2;
            }
            String msgId = code == 0 ? String.valueOf(ids.incrementAndGet()) : "";
            if (code == 0) {
                System.out.println("EJT " + msgId + " to " + mobile + ": " + field(body, "Content"));
            }
            byte[] reply = ("{\"Rets\":[{\"Rspcode\":" + code + ",\"Msg_Id\":\"" + msgId + "\",\"Mobile\":\""
                    + (mobile == null ? "" : mobile) + "\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("EJT SMS stand-in on port " + args[0]);
    }

    /** The string value of a top-level JSON field, with its escapes undone; null when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
