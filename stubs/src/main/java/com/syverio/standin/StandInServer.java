package com.syverio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the servers the SDK and the packaging tool talk to (game server, account server,
 * data server, questionnaire server, packaging portal), which can't be had here. It listens on
 * 127.0.0.1, keeps what it is sent in memory and answers from that. Each area registers its paths
 * in {@link #StandInServer(int)}; every request is logged on stdout.
 *
 * <p>Start: {@code mvn -q -pl stubs exec:java -Dexec.args=PORT} (0 takes a free port).
 */
public class StandInServer {

    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Handlers run on their own threads: the game server asks the account server while answering.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        GameServer.register(this);
        AccountServer.register(this);
        QuestionnaireServer.register(this);
        DataServer.register(this);
        PortalServer.register(this);
        server.start();
    }

    /** Serves {@code path} and everything below it, logging each request. */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                Http.send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on " + server.url());
    }

    /** Small helpers the areas share for reading requests and writing answers. */
    public static final class Http {

        private Http() {
        }

        public static String body(HttpExchange exchange) throws IOException {
            return new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }

        /** Decodes {@code a=1&b=2} (a query string or a form body). */
        public static java.util.Map<String, String> form(String text) {
            java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return map;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(java.net.URLDecoder.decode(key, java.nio.charset.StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(value, java.nio.charset.StandardCharsets.UTF_8));
            }
            return map;
        }

        public static java.util.Map<String, String> query(HttpExchange exchange) {
            return form(exchange.getRequestURI().getRawQuery());
        }

        public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
            byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
        }

        public static void json(HttpExchange exchange, String json) throws IOException {
            send(exchange, 200, "application/json", json);
        }
    }
}
