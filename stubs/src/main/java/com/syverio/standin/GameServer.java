package com.syverio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.syverio.standin.StandInServer.Http;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's own servers (the "XG" auth, recharge, activity and monitor servers), which
 * can't be had here. Set the SDK's {@code XgAuthUrl} to {@code {url}/auth}, {@code XgRechargeUrl} to
 * {@code {url}/recharge}, {@code XgActivityUrl} to {@code {url}/activity} and {@code XgMonitorUrl} to
 * {@code {url}/monitor}. It checks the XG sign with the game's app key from {@link GameData},
 * decrypts what the client encrypts, keeps orders (Google purchases delivered to them once their
 * signature checks out with the game's {@code google_EncodedPublicKey}), mobile bindings, gift
 * exchanges and monitor events in memory and answers from them. It never accepts an activation code; whether a game asks
 * for one comes from its stored game config.
 */
public class GameServer {

    private static final String AES_IV = "#}.lJP44O,jQGVn%";
    private static final int OK = 0;
    private static final int UNKNOWN_APP = 1001;
    private static final int BAD_SIGN = 1003;
    private static final int BAD_REQUEST = 1004;
    /** The client shows the activation-code dialog on this code. */
    private static final int INPUT_ACTIVATION_CODE = 4000;
    private static final int ACTIVATION_CODE_INVALID = 4005;

    private final GameData data;
    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** tradeNo → order: the create-order params plus tradeNo, status (0 created, 1 paid, 3 cancelled), submitTime. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> bindings = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<String>> smsOutbox = new HashMap<>();
    /** appId/roleId/code → reward. */
    private final Map<String, String> giftsTaken = new LinkedHashMap<>();
    private final List<JsonObject> qqJoins = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();

    private GameServer(StandInServer server, GameData data) {
        this.server = server;
        this.data = data;
    }

    public static void register(StandInServer s) {
        GameServer g = new GameServer(s, GameData.load());
        s.handle("/auth/getGameConfig", g.body("xgAppId", g::gameConfig));
        s.handle("/auth/activation/code/request", g.body("xgAppId", g::activationRequest));
        s.handle("/auth/activation/code/exchange", g.body("xgAppId", g::activationExchange));
        s.handle("/auth/account/xg-login/", g.body("xgAppId", g::xgLogin));
        s.handle("/auth/account/behavior/request", g.query(g::behavior));
        s.handle("/auth/account/query-uid/", g.query(g::queryUid));
        s.handle("/auth/qq/group/join", g.body("xgAppId", g::joinQQGroup));
        s.handle("/auth/query-update-version", g.body("xgAppId", g::updateVersion));
        s.handle("/recharge/pay/create-order/", g.query(g::createOrder));
        s.handle("/recharge/pay/cancel-order/", g.query((game, p, e) -> g.setStatus(p, "0", "3")));
        s.handle("/recharge/pay/testchannel-notify/", g.query((game, p, e) -> g.setStatus(p, "0", "1")));
        s.handle("/recharge/pay/query-order-status/", g.query(g::orderStatus));
        s.handle("/recharge/pay-notify/google/", g::googleNotify);
        s.handle("/recharge/subscription/", g.query(g::subscription));
        s.handle("/activity/sms-captcha/v3", g.envelope(g::smsCaptcha));
        s.handle("/activity/push/bind-mobile-service/v3", g.envelope(g::bindMobile));
        s.handle("/activity/bind_mobile/", g::queryBinding);
        s.handle("/activity/sms-outbox", g::smsOutboxPage);
        s.handle("/activity/push/gift/exchange", g.body("appId", g::exchangeGift));
        s.handle("/activity/gift.html", g::giftPage);
        s.handle("/monitor/v3", g::monitor);
    }

    private interface Job {
        JsonObject run(JsonObject game, Map<String, String> params, HttpExchange exchange) throws IOException;
    }

    /** An XG-signed JSON body, the game named by its {@code idField}. */
    private HttpHandler body(String idField, Job job) {
        return e -> {
            Map<String, String> p = GameData.strings(JsonParser.parseString(Http.body(e)).getAsJsonObject());
            answer(e, p.get(idField), p, job);
        };
    }

    /** An XG-signed GET query, URL-encoded or (as AccountUtils sends it) raw; the game is xgAppId or the path's last part. */
    private HttpHandler query(Job job) {
        return e -> {
            Map<String, String> p = Http.query(e);
            String path = e.getRequestURI().getPath();
            String id = p.containsKey("xgAppId") ? p.get("xgAppId") : path.substring(path.lastIndexOf('/') + 1);
            JsonObject game = data.game("xgAppId", id);
            if (game != null && !GameData.signed(p, game.get("xgAppKey").getAsString())) {
                p = rawQuery(e.getRequestURI().getRawQuery());
            }
            answer(e, id, p, job);
        };
    }

    private void answer(HttpExchange e, String appId, Map<String, String> p, Job job) throws IOException {
        JsonObject game = appId == null ? null : data.game("xgAppId", appId);
        JsonObject reply;
        if (game == null) {
            reply = result(UNKNOWN_APP, "unknown app " + appId);
        } else if (!GameData.signed(p, game.get("xgAppKey").getAsString())) {
            reply = result(BAD_SIGN, "sign mismatch");
        } else {
            synchronized (this) {
                reply = job.run(game, p, e);
            }
        }
        Http.json(e, reply.toString());
    }

    private JsonObject gameConfig(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject reply = result(OK, "success");
        reply.add("data", game.get("config"));
        return reply;
    }

    private JsonObject activationRequest(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject auth = authInfo(game, p.get("authInfo"));
        if (auth == null) {
            return result(BAD_REQUEST, "authInfo invalid");
        }
        if (!game.getAsJsonObject("config").get("openActivationCode").getAsBoolean()) {
            return result(OK, "no activation code needed");
        }
        // No code is ever accepted, so every account of such a game is still to be activated.
        JsonObject reply = result(INPUT_ACTIVATION_CODE, "activation code required");
        JsonObject d = new JsonObject();
        d.addProperty("channelUid", auth.get("uid").getAsString());
        reply.add("data", d);
        return reply;
    }

    private JsonObject activationExchange(JsonObject game, Map<String, String> p, HttpExchange e) {
        if (authInfo(game, p.get("authInfo")) == null) {
            return result(BAD_REQUEST, "authInfo invalid");
        }
        return result(ACTIVATION_CODE_INVALID, "activation code " + p.get("activationCode") + " is not valid");
    }

    /** Checks the channel token with the account server, as the game server asks a channel's server. */
    private JsonObject xgLogin(JsonObject game, Map<String, String> p, HttpExchange e) throws IOException {
        Map<String, String> q = new TreeMap<>();
        q.put("appId", game.get("accountAppId").getAsString());
        q.put("token", p.get("token"));
        q.put("ts", String.valueOf(System.currentTimeMillis()));
        q.put("sign", GameData.sign(q, game.get("accountAppKey").getAsString()));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/seasun/sdk/getAccountInfo").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new com.google.gson.Gson().toJson(q).getBytes(StandardCharsets.UTF_8));
        JsonObject account = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (account.get("code").getAsInt() != OK
                || !account.getAsJsonObject("data").get("uid").getAsString().equals(p.get("state"))) {
            return result(BAD_REQUEST, "token invalid");
        }
        JsonObject reply = result(OK, "success");
        JsonObject d = new JsonObject();
        d.addProperty("uid", p.get("state"));
        d.addProperty("channelId", p.get("channelId"));
        reply.add("data", d);
        return reply;
    }

    /** What the server knows of a uid: its orders and the monitor events it sent. */
    private JsonObject behavior(JsonObject game, Map<String, String> p, HttpExchange e) {
        String uid = p.get("uid");
        int paid = 0;
        int orderCount = 0;
        for (JsonObject order : orders.values()) {
            if (uid != null && uid.equals(str(order, "uid")) && game.get("xgAppId").getAsString().equals(str(order, "xgAppId"))) {
                orderCount++;
                if ("1".equals(str(order, "status"))) {
                    paid++;
                }
            }
        }
        int eventCount = 0;
        for (JsonObject event : events) {
            if (uid != null && uid.equals(str(event, "uid"))) {
                eventCount++;
            }
        }
        JsonObject reply = result(OK, "success");
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("orders", orderCount);
        d.addProperty("paidOrders", paid);
        d.addProperty("events", eventCount);
        reply.add("data", d);
        return reply;
    }

    private JsonObject queryUid(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject auth = authInfo(game, p.get("authInfo"));
        if (auth == null) {
            return result(BAD_REQUEST, "authInfo invalid");
        }
        JsonObject reply = result(OK, "success");
        JsonObject d = new JsonObject();
        for (String k : new String[] {"uid", "channelId", "xgAppId", "planId"}) {
            d.addProperty(k, str(auth, k));
        }
        reply.add("data", d);
        return reply;
    }

    private JsonObject joinQQGroup(JsonObject game, Map<String, String> p, HttpExchange e) {
        qqJoins.add(new com.google.gson.Gson().toJsonTree(p).getAsJsonObject());
        return result(OK, "success");
    }

    /** Answers the game's stored update info (none by default), AES-encrypted with the app key as the client expects. */
    private JsonObject updateVersion(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject reply = result(OK, "success");
        reply.addProperty("data", aesEncrypt(game.get("update").toString(), game.get("xgAppKey").getAsString()));
        return reply;
    }

    private JsonObject createOrder(JsonObject game, Map<String, String> p, HttpExchange e) {
        if (isEmpty(p.get("uid")) || isEmpty(p.get("productId")) || isEmpty(p.get("channelId"))) {
            return result(BAD_REQUEST, "uid, productId and channelId are needed");
        }
        JsonObject order = new com.google.gson.Gson().toJsonTree(p).getAsJsonObject();
        order.remove("sign");
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (100000 + random.nextInt(900000));
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("status", "0");
        order.addProperty("submitTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        orders.put(tradeNo, order);
        JsonObject d = new JsonObject();
        for (String k : new String[] {"channelAppId", "xgAppId", "channelId", "planId", "uid", "tradeNo", "customInfo",
                "gameTradeNo", "submitTime"}) {
            if (order.has(k)) {
                d.addProperty(k, str(order, k));
            }
        }
        d.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        d.addProperty("sign", GameData.sign(GameData.strings(d), game.get("xgAppKey").getAsString()));
        JsonObject reply = result(OK, "success");
        reply.add("data", d);
        return reply;
    }

    /** Moves an order of this game from status {@code from} to {@code to}. */
    private JsonObject setStatus(Map<String, String> p, String from, String to) {
        JsonObject order = orders.get(p.get("tradeNo"));
        if (order == null || !str(order, "xgAppId").equals(p.get("xgAppId"))) {
            return result(BAD_REQUEST, "no order " + p.get("tradeNo"));
        }
        if (!from.equals(str(order, "status"))) {
            return result(BAD_REQUEST, "order " + p.get("tradeNo") + " has status " + str(order, "status"));
        }
        order.addProperty("status", to);
        return result(OK, "success");
    }

    private JsonObject orderStatus(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject order = orders.get(p.get("tradeNo"));
        if (order == null || !str(order, "xgAppId").equals(p.get("xgAppId"))) {
            return result(BAD_REQUEST, "no order " + p.get("tradeNo"));
        }
        JsonObject reply = result(OK, "success");
        JsonObject d = new JsonObject();
        d.addProperty("tradeNo", str(order, "tradeNo"));
        d.addProperty("status", Integer.parseInt(str(order, "status")));
        reply.add("data", d);
        return reply;
    }

    /**
     * The Google pay notify {INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE} (plus roleId, uid, zoneId,
     * serverId, planId for a purchase made outside the SDK's flow): the purchase data must carry the
     * game's Google key's SHA1withRSA signature and be purchased; then the order it names
     * (obfuscatedProfileId) must be this game's Google order for its product and uid, and is
     * delivered (status 1); a purchase without one is delivered to the role as a new paid order. A
     * token is delivered once; notifying it again answers the same order. Answers HTTP 200 only when
     * delivered, as the client consumes on 200 and retries otherwise.
     */
    private void googleNotify(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        String[] parts = path.split("/");
        JsonObject game = data.game("xgAppId", parts[parts.length - 2]);
        JsonObject body = JsonParser.parseString(Http.body(e)).getAsJsonObject();
        String purchaseData = str(body, "INAPP_PURCHASE_DATA");
        JsonObject reply;
        if (game == null || !game.has("google_EncodedPublicKey")) {
            reply = result(UNKNOWN_APP, "unknown app or no Google key " + parts[parts.length - 2]);
        } else if (!googleSigned(purchaseData, str(body, "INAPP_DATA_SIGNATURE"), str(game, "google_EncodedPublicKey"))) {
            reply = result(BAD_SIGN, "purchase signature mismatch");
        } else {
            synchronized (this) {
                reply = deliver(game, JsonParser.parseString(purchaseData).getAsJsonObject(), body);
            }
        }
        Http.send(e, reply.get("code").getAsInt() == OK ? 200 : 400, "application/json", reply.toString());
    }

    private JsonObject deliver(JsonObject game, JsonObject purchase, JsonObject body) {
        String token = str(purchase, "purchaseToken");
        if (purchase.get("purchaseState").getAsInt() != 1 || isEmpty(token)) {
            return result(BAD_REQUEST, "purchase is not purchased");
        }
        String appId = str(game, "xgAppId");
        JsonObject order;
        if (purchase.has("obfuscatedProfileId")) {
            order = orders.get(str(purchase, "obfuscatedProfileId"));
            if (order == null || !appId.equals(str(order, "xgAppId")) || !"google".equals(str(order, "channelId"))
                    || !str(order, "productId").equals(str(purchase, "productId"))
                    || !str(order, "uid").equals(str(purchase, "obfuscatedAccountId"))) {
                return result(BAD_REQUEST, "no Google order " + str(purchase, "obfuscatedProfileId") + " for this purchase");
            }
        } else {
            if (isEmpty(str(body, "uid")) || isEmpty(str(body, "roleId"))) {
                return result(BAD_REQUEST, "uid and roleId are needed");
            }
            order = null;
            for (JsonObject o : orders.values()) {
                if (token.equals(str(o, "purchaseToken"))) {
                    order = o;
                }
            }
            if (order == null) {
                order = new JsonObject();
                for (String k : new String[] {"uid", "roleId", "zoneId", "serverId", "planId"}) {
                    order.addProperty(k, str(body, k));
                }
                order.addProperty("xgAppId", appId);
                order.addProperty("channelId", "google");
                order.addProperty("productId", str(purchase, "productId"));
                order.addProperty("tradeNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (100000 + random.nextInt(900000)));
                order.addProperty("status", "0");
                orders.put(str(order, "tradeNo"), order);
            }
        }
        if ("1".equals(str(order, "status")) && !token.equals(str(order, "purchaseToken"))) {
            return result(BAD_REQUEST, "order " + str(order, "tradeNo") + " was paid by another purchase");
        }
        if (!"1".equals(str(order, "status"))) {
            for (JsonObject o : orders.values()) {
                if (token.equals(str(o, "purchaseToken"))) {
                    return result(BAD_REQUEST, "purchase was delivered to order " + str(o, "tradeNo"));
                }
            }
            order.addProperty("status", "1");
            order.addProperty("purchaseToken", token);
            order.addProperty("googleOrderId", str(purchase, "orderId"));
            order.addProperty("purchaseTime", str(purchase, "purchaseTime"));
        }
        JsonObject reply = result(OK, "success");
        JsonObject d = new JsonObject();
        d.addProperty("tradeNo", str(order, "tradeNo"));
        d.addProperty("status", 1);
        reply.add("data", d);
        return reply;
    }

    /** Whether the role holds a delivered Google purchase of the product: the newest such order. */
    private JsonObject subscription(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject found = null;
        for (JsonObject order : orders.values()) {
            if (str(game, "xgAppId").equals(str(order, "xgAppId")) && "google".equals(str(order, "channelId"))
                    && "1".equals(str(order, "status")) && String.valueOf(p.get("productId")).equals(str(order, "productId"))
                    && String.valueOf(p.get("uid")).equals(str(order, "uid"))
                    && String.valueOf(p.get("roleId")).equals(str(order, "roleId"))) {
                found = order;
            }
        }
        JsonObject reply = result(OK, "success");
        JsonObject d = new JsonObject();
        d.addProperty("productId", p.get("productId"));
        d.addProperty("subscribed", found != null);
        if (found != null) {
            d.addProperty("tradeNo", str(found, "tradeNo"));
            d.addProperty("googleOrderId", str(found, "googleOrderId"));
            d.addProperty("purchaseTime", str(found, "purchaseTime"));
        }
        reply.add("data", d);
        return reply;
    }

    /** A Play purchase signature: SHA1withRSA over the purchase data, Base64, checked with the game's X.509 public key (Base64). */
    private static boolean googleSigned(String purchaseData, String signature, String publicKey) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (RuntimeException | java.security.GeneralSecurityException ex) {
            return false;
        }
    }

    /**
     * The bind-mobile envelope {data, xgAppId, sign}: the key is hex(SHA-256(reversed app key)), data
     * is AES-encrypted with it and sign is the XG sign of data and xgAppId keyed with it.
     */
    private HttpHandler envelope(Job job) {
        return e -> {
            Map<String, String> env = GameData.strings(JsonParser.parseString(Http.body(e)).getAsJsonObject());
            JsonObject game = data.game("xgAppId", String.valueOf(env.get("xgAppId")));
            JsonObject reply;
            if (game == null) {
                reply = result(UNKNOWN_APP, "unknown app " + env.get("xgAppId"));
            } else {
                String key = envelopeKey(game.get("xgAppKey").getAsString());
                String plain = GameData.signed(env, key) ? aesDecrypt(env.get("data"), key) : null;
                if (plain == null) {
                    reply = result(BAD_SIGN, "sign mismatch");
                } else {
                    synchronized (this) {
                        reply = job.run(game, GameData.strings(JsonParser.parseString(plain).getAsJsonObject()), e);
                    }
                }
            }
            Http.json(e, reply.toString());
        };
    }

    private JsonObject smsCaptcha(JsonObject game, Map<String, String> p, HttpExchange e) {
        if (isEmpty(p.get("mobile"))) {
            return result(BAD_REQUEST, "mobile is needed");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(p.get("xgAppId") + "/" + p.get("mobile"), code);
        smsOutbox.computeIfAbsent(p.get("mobile"), k -> new ArrayList<>()).add(code);
        System.out.println("[stand-in] sms to " + p.get("mobile") + ": " + code);
        return result(OK, "success");
    }

    private JsonObject bindMobile(JsonObject game, Map<String, String> p, HttpExchange e) {
        String key = p.get("xgAppId") + "/" + p.get("mobile");
        if (p.get("captcha") == null || !p.get("captcha").equals(smsCodes.get(key))) {
            return result(BAD_REQUEST, "captcha wrong");
        }
        smsCodes.remove(key);
        bindings.removeIf(b -> str(b, "xgAppId").equals(p.get("xgAppId")) && str(b, "uid").equals(p.get("uid")));
        JsonObject binding = new com.google.gson.Gson().toJsonTree(p).getAsJsonObject();
        binding.remove("captcha");
        bindings.add(binding);
        return result(OK, "success");
    }

    /** query_uid, query_mobile, query_bound: plain JSON with appId and the fields to match; msg is the matching binding. */
    private void queryBinding(HttpExchange e) throws IOException {
        Map<String, String> p = GameData.strings(JsonParser.parseString(Http.body(e)).getAsJsonObject());
        JsonObject reply = result(BAD_REQUEST, "not bound");
        synchronized (this) {
            for (JsonObject b : bindings) {
                boolean match = str(b, "xgAppId").equals(p.get("appId"));
                for (Map.Entry<String, String> f : p.entrySet()) {
                    match &= "appId".equals(f.getKey()) || String.valueOf(f.getValue()).equals(str(b, f.getKey()));
                }
                if (match) {
                    reply = result(OK, b.toString());
                }
            }
        }
        reply.addProperty("code", String.valueOf(reply.get("code").getAsInt()));
        Http.json(e, reply.toString());
    }

    private void smsOutboxPage(HttpExchange e) throws IOException {
        synchronized (this) {
            List<String> codes = smsOutbox.getOrDefault(Http.query(e).get("mobile"), new ArrayList<>());
            Http.send(e, 200, "text/plain", String.join("\n", codes));
        }
    }

    private JsonObject exchangeGift(JsonObject game, Map<String, String> p, HttpExchange e) {
        JsonObject codes = game.getAsJsonObject("giftCodes");
        String code = p.get("giftCode");
        if (code == null || !codes.has(code)) {
            return result(2001, "gift code " + code + " is not valid");
        }
        String key = p.get("appId") + "/" + p.get("roleId") + "/" + code;
        if (giftsTaken.containsKey(key)) {
            return result(2002, "gift code " + code + " was already exchanged by this role");
        }
        giftsTaken.put(key, codes.get(code).getAsString());
        return result(OK, codes.get(code).getAsString());
    }

    /** The gift page: the gifts the role has exchanged. */
    private void giftPage(HttpExchange e) throws IOException {
        Map<String, String> p = Http.query(e);
        StringBuilder html = new StringBuilder("<html><body><h1>Gifts</h1><p>Role " + p.get("roleId") + ", zone "
                + p.get("zoneId") + ", server " + p.get("serverId") + "</p><ul>");
        synchronized (this) {
            String prefix = p.get("xgAppId") + "/" + p.get("roleId") + "/";
            giftsTaken.forEach((k, v) -> {
                if (k.startsWith(prefix)) {
                    html.append("<li>").append(k.substring(prefix.length())).append(": ").append(v).append("</li>");
                }
            });
        }
        Http.send(e, 200, "text/html", html.append("</ul></body></html>").toString());
    }

    /** One event or a batch, AES-encrypted with the monitor key; answers {code, message}. */
    private void monitor(HttpExchange e) throws IOException {
        String body = Http.body(e).trim();
        if (body.startsWith("\"")) {
            body = JsonParser.parseString(body).getAsString();
        }
        String plain = aesDecrypt(body, data.root.get("monitorKey").getAsString());
        JsonObject reply = new JsonObject();
        try {
            JsonArray batch = new JsonArray();
            if (plain.startsWith("[")) {
                batch = JsonParser.parseString(plain).getAsJsonArray();
            } else {
                batch.add(JsonParser.parseString(plain).getAsJsonObject());
            }
            synchronized (this) {
                batch.forEach(event -> events.add(event.getAsJsonObject()));
            }
            reply.addProperty("code", OK);
            reply.addProperty("message", "received " + batch.size());
        } catch (RuntimeException ex) {
            reply.addProperty("code", BAD_REQUEST);
            reply.addProperty("message", "can't read the events");
        }
        Http.json(e, reply.toString());
    }

    /** The JSON inside a Base64 authInfo, if its sign is the game's. */
    private static JsonObject authInfo(JsonObject game, String authInfo) {
        try {
            JsonObject auth = JsonParser.parseString(new String(Base64.getDecoder().decode(authInfo), StandardCharsets.UTF_8)).getAsJsonObject();
            return GameData.signed(GameData.strings(auth), game.get("xgAppKey").getAsString()) ? auth : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String envelopeKey(String appKey) {
        try {
            return GameData.hex(MessageDigest.getInstance("SHA-256")
                    .digest(new StringBuilder(appKey).reverse().toString().getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** AES/CBC with zero padding, the key's first 16 characters and the client's fixed IV, Base64. */
    private static Cipher aes(int mode, String key) throws java.security.GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String aesEncrypt(String text, String key) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key)
                    .doFinal(java.util.Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16)));
        } catch (java.security.GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The plain text, or null when it can't be decrypted. */
    static String aesDecrypt(String text, String key) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8).trim();
        } catch (RuntimeException | java.security.GeneralSecurityException ex) {
            return null;
        }
    }

    private static Map<String, String> rawQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
