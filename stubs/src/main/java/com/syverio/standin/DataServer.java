package com.syverio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the data servers of the data SDK (WhaleSDK): the report server at {@code XgDataUrl}
 * ({@code /data/report?appId=..}, plain or {@code &crypto=1} AES-encrypted with the app's key the
 * way the SDK's EncryptUtil does), the remote config ({@code BtConfigUrl}, {@code /api/conf/<BtAppId>})
 * and the report strategy ({@code DataReportStrategyServerUrl}, {@code /strategy/service/config.do?appId=..}).
 * Apps, switches and strategies are stored with {@link #addApp}, {@link #setRemoteConfig} and
 * {@link #setStrategy} (or the system property {@code standin.data.apps=appId:appKey,...}); the
 * received messages are kept in memory ({@link #received()}).
 */
public class DataServer {

    private static final Map<String, String> APP_KEYS = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> REMOTE_CONFIGS = new LinkedHashMap<>();
    private static final Map<String, String> STRATEGIES = new LinkedHashMap<>();
    private static final List<JsonObject> RECEIVED = new ArrayList<>();

    public static void register(StandInServer s) {
        String apps = System.getProperty("standin.data.apps", "");
        for (String app : apps.split(",")) {
            int colon = app.indexOf(':');
            if (colon > 0) {
                addApp(app.substring(0, colon), app.substring(colon + 1));
            }
        }
        s.handle("/data/report", DataServer::report);
        s.handle("/api/conf/", DataServer::remoteConfig);
        s.handle("/strategy/service/config.do", DataServer::strategy);
    }

    public static synchronized void addApp(String appId, String appKey) {
        APP_KEYS.put(appId, appKey);
    }

    /** Stores the switches ({@code enable_bt}, {@code enable_gdt}, {@code enable_ocean}: "1" or "0") of a BtAppId. */
    public static synchronized void setRemoteConfig(String btAppId, Map<String, String> switches) {
        REMOTE_CONFIGS.put(btAppId, new LinkedHashMap<>(switches));
    }

    /** Stores the strategy of an app: a flat JSON map, e.g. {@code {"exclude":"device.heartbeat"}}. */
    public static synchronized void setStrategy(String appId, String strategyJson) {
        STRATEGIES.put(appId, strategyJson);
    }

    /** Every message received so far, each with the head of its batch under "head". */
    public static synchronized List<JsonObject> received() {
        return new ArrayList<>(RECEIVED);
    }

    private static void report(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.Http.query(exchange);
        String appId = query.get("appId");
        String key;
        synchronized (DataServer.class) {
            key = APP_KEYS.get(appId);
        }
        if (key == null) {
            StandInServer.Http.send(exchange, 403, "text/plain", "unknown appId " + appId);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("1".equals(query.get("crypto"))) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
                body = cipher.doFinal(body);
            } catch (Exception e) {
                StandInServer.Http.send(exchange, 400, "text/plain", "cannot decrypt: " + e);
                return;
            }
        }
        JsonObject batch = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject head = batch.getAsJsonObject("head");
        JsonArray messages = batch.getAsJsonArray("body");
        synchronized (DataServer.class) {
            for (JsonElement message : messages) {
                JsonObject stored = message.getAsJsonObject().deepCopy();
                stored.add("head", head);
                RECEIVED.add(stored);
            }
        }
        StandInServer.Http.json(exchange, "{\"code\":0,\"msg\":\"ok\",\"count\":" + messages.size() + "}");
    }

    private static void remoteConfig(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String btAppId = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer = new JsonObject();
        synchronized (DataServer.class) {
            Map<String, String> switches = REMOTE_CONFIGS.get(btAppId);
            if (switches == null) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "unknown app " + btAppId);
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("stime", System.currentTimeMillis());
                switches.forEach(data::addProperty);
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
                answer.add("data", data);
            }
        }
        StandInServer.Http.json(exchange, answer.toString());
    }

    private static void strategy(HttpExchange exchange) throws IOException {
        String appId = StandInServer.Http.query(exchange).get("appId");
        String strategy;
        synchronized (DataServer.class) {
            strategy = STRATEGIES.get(appId);
        }
        if (strategy == null) {
            StandInServer.Http.send(exchange, 404, "text/plain", "no strategy for " + appId);
            return;
        }
        StandInServer.Http.json(exchange, strategy);
    }
}
