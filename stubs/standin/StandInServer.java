/*
 * 替身：开发方的 HTTP 服务（用户、一键登录、商城/支付、反馈、上报、隐私页）的本机替身。
 * 只有一个 JDK HttpServer；按路径（不分大小写，不看主机名）分派到各组接口。
 * 应用启动时读系统属性 kuaichuan.server（如 http://127.0.0.1:PORT），把发往 *.example 的请求都改发到这里。
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** 一个接口：收到的参数（查询串与表单合在一起），返回 JSON 文本 */
    public interface Handler {
        String handle(Map<String, String> params);
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    /** start() 之后的基址 */
    public String baseUrl;

    /**
     * 装上所有接口组，在随机端口开服务，并把系统属性 kuaichuan.server 指向它（之后再启动应用）
     */
    public static StandInServer startAll() throws IOException {
        StandInServer s = new StandInServer();
        ReportEndpoints.install(s);
        System.setProperty("kuaichuan.server", s.start(0));
        return s;
    }

    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    /** 在本机回环地址上开服务，port 为 0 时由系统选端口；返回基址 http://127.0.0.1:PORT */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Handler handler = routes.get(exchange.getRequestURI().getPath().toLowerCase());
        byte[] body;
        int status = 200;
        if (handler == null) {
            status = 404;
            body = "{\"code\":404,\"Code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            body = handler.handle(params).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
