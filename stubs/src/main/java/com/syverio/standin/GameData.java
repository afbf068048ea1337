package com.syverio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored data the stand-in game server and account server answer from: the games (XG app id and
 * key, the account app id and key, the game config, the account config, gift codes, update info),
 * the monitor key and the IP regions, read from {@code games.json} beside this class. Also the
 * sign both servers check: HMAC-SHA1, keyed with an app key, over the non-empty {@code k=v} pairs
 * sorted by name and joined with {@code &}, as lowercase hex.
 */
final class GameData {

    final JsonObject root;

    private GameData(JsonObject root) {
        this.root = root;
    }

    static GameData load() {
        try (Reader reader = new InputStreamReader(GameData.class.getResourceAsStream("games.json"), StandardCharsets.UTF_8)) {
            return new GameData(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("games.json can't be read", e);
        }
    }

    /** The game whose {@code field} (xgAppId or accountAppId) is {@code id}, or null. */
    JsonObject game(String field, String id) {
        for (JsonElement game : root.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get(field).getAsString().equals(id)) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sign of {@code params}, leaving out {@code sign} and empty values. */
    static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return hmacSha1(text.toString(), key);
    }

    static boolean signed(Map<String, String> params, String key) {
        return key != null && sign(params, key).equals(params.get("sign"));
    }

    static String hmacSha1(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A flat JSON object's members as strings (nested values as their JSON text). */
    static Map<String, String> strings(JsonObject json) {
        Map<String, String> map = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
