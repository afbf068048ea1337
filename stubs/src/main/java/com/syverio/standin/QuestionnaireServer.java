package com.syverio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.syverio.standin.StandInServer.Http;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the in-game questionnaire server, which can't be had here. Set the SDK's
 * {@code XGQuestionnaireServerUrl} to {@code {url}/questionnaire/fresh} and
 * {@code XGQuestionnaireAutoCloseUrl} to {@code {url}/questionnaire/finished}. The questionnaires
 * of each game come from {@code questionnaires.json} beside this class; per role (game, server,
 * role id) it keeps which ones are finished and offers the first one that isn't. A questionnaire is
 * finished when its callback page is reached with the role's {@code ext}, or when the client's next
 * refresh names it as {@code finishedQnId}. Requests, replies and {@code ext} are encrypted as the
 * client does: AES/ECB/PKCS5 with the first 16 characters of lower-case
 * MD5(gameId + "YOUR_QUESTIONNAIRE_KEY"), then URL-safe Base64.
 */
public class QuestionnaireServer {

    private final GameData games = GameData.load();
    private final List<JsonObject> questionnaires = new ArrayList<>();
    /** role key (game/server/role) → finished qnIds. */
    final Map<String, Set<String>> finished = new HashMap<>();
    /** role key → the answers sent with each finished questionnaire. */
    final Map<String, List<String>> answers = new HashMap<>();

    public static void register(StandInServer s) {
        QuestionnaireServer q = new QuestionnaireServer();
        try (Reader reader = new InputStreamReader(QuestionnaireServer.class.getResourceAsStream("questionnaires.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("questionnaires")) {
                q.questionnaires.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("questionnaires.json can't be read", e);
        }
        s.handle("/questionnaire/fresh", q::fresh);
        s.handle("/questionnaire/page/", q::page);
        s.handle("/questionnaire/finished", q::finished);
    }

    /** Body {"userInfo": enc({gameId, channel, roleInfo[, finishedQnId]}), "appId", "cryptType":"1"}. */
    private void fresh(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(Http.body(exchange)).getAsJsonObject();
        String appId = request.get("appId").getAsString();
        JsonObject userInfo = decrypt(appId, request.get("userInfo").getAsString());
        if (!"1".equals(request.get("cryptType").getAsString()) || userInfo == null
                || games.game("xgAppId", appId) == null || !appId.equals(userInfo.get("gameId").getAsString())) {
            Http.send(exchange, 400, "text/plain", "bad request");
            return;
        }
        String role = roleKey(appId, userInfo);
        if (userInfo.has("finishedQnId")) {
            finish(role, userInfo.get("finishedQnId").getAsString(), null);
        }
        JsonObject offer = offerFor(appId, role);
        if (offer == null) {
            Http.send(exchange, 200, "text/plain", "");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/questionnaire/";
        String qnId = offer.get("qnId").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("qnId", qnId);
        reply.addProperty("name", offer.get("name").getAsString());
        reply.addProperty("giftInfo", offer.get("giftInfo").getAsString());
        reply.addProperty("url", base + "page/" + appId + "/" + qnId);
        reply.addProperty("callbackUrl", base + "finished?appId=" + appId + "&qnId=" + qnId);
        Http.send(exchange, 200, "text/plain", encrypt(appId, reply.toString()));
    }

    /** GET /questionnaire/page/{appId}/{qnId}?ext=…: the questions, sent on to the callback page. */
    private void page(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String appId = parts[parts.length - 2];
        JsonObject qn = questionnaire(appId, parts[parts.length - 1]);
        String ext = Http.query(exchange).get("ext");
        if (qn == null || ext == null || decrypt(appId, ext) == null) {
            Http.send(exchange, 404, "text/html", "<html><body>No such questionnaire</body></html>");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(qn.get("name").getAsString())
                .append("</h3><form method=\"get\" action=\"/questionnaire/finished\">")
                .append("<input type=\"hidden\" name=\"appId\" value=\"").append(appId).append("\">")
                .append("<input type=\"hidden\" name=\"qnId\" value=\"").append(qn.get("qnId").getAsString()).append("\">")
                .append("<input type=\"hidden\" name=\"ext\" value=\"").append(ext).append("\">");
        int i = 0;
        for (JsonElement question : qn.getAsJsonArray("questions")) {
            html.append("<p>").append(question.getAsString()).append("<br><input name=\"a").append(i++).append("\"></p>");
        }
        Http.send(exchange, 200, "text/html", html.append("<button>Submit</button></form></body></html>").toString());
    }

    /** GET /questionnaire/finished?appId&qnId&ext[&a0…]: marks the role's questionnaire finished. */
    private void finished(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        String appId = query.get("appId");
        JsonObject userInfo = query.get("ext") == null ? null : decrypt(appId, query.get("ext"));
        if (userInfo == null || questionnaire(appId, query.get("qnId")) == null) {
            Http.send(exchange, 400, "text/html", "<html><body>Unknown questionnaire or role</body></html>");
            return;
        }
        StringBuilder given = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().matches("a\\d+")) {
                given.append(given.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        finish(roleKey(appId, userInfo), query.get("qnId"), given.toString());
        Http.send(exchange, 200, "text/html", "<html><body>Thank you!</body></html>");
    }

    private synchronized void finish(String role, String qnId, String given) {
        if (finished.computeIfAbsent(role, k -> new HashSet<>()).add(qnId) && given != null) {
            answers.computeIfAbsent(role, k -> new ArrayList<>()).add(qnId + ":" + given);
        }
    }

    private synchronized JsonObject offerFor(String appId, String role) {
        Set<String> done = finished.getOrDefault(role, Set.of());
        for (JsonObject qn : questionnaires) {
            if (qn.get("gameId").getAsString().equals(appId) && !done.contains(qn.get("qnId").getAsString())) {
                return qn;
            }
        }
        return null;
    }

    private JsonObject questionnaire(String appId, String qnId) {
        for (JsonObject qn : questionnaires) {
            if (qn.get("gameId").getAsString().equals(appId) && qn.get("qnId").getAsString().equals(qnId)) {
                return qn;
            }
        }
        return null;
    }

    private static String roleKey(String appId, JsonObject userInfo) {
        JsonObject role = userInfo.has("roleInfo") ? userInfo.getAsJsonObject("roleInfo") : new JsonObject();
        return appId + "/" + text(role, "serverId") + "/" + text(role, "roleId");
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) ? json.get(name).getAsString() : "";
    }

    private static SecretKeySpec key(String appId) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + "YOUR_QUESTIONNAIRE_KEY").getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(GameData.hex(md5).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
    }

    /** The decrypted JSON, or null when it doesn't decrypt with the game's key. */
    private static JsonObject decrypt(String appId, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(appId));
            byte[] plain = cipher.doFinal(Base64.getUrlDecoder().decode(data));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static String encrypt(String appId, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(appId));
            return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
