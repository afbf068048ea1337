package com.syverio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.syverio.standin.StandInServer.Http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the packaging portal and its file server, which the packaging tool
 * ({@code com.syverio.pkgtool}) talks to and which can't be had here. Set the tool's
 * {@code web_server_url} and {@code file_server_url} to the stand-in's url. It answers from the
 * products and users in {@code portal.json} beside this class: login (a wrong password is refused),
 * a product plan's package params for the asked channels, the push settings, the packing logs and the
 * channel version upgrade (both kept in memory), and each channel SDK package, a zip made from the
 * channel's {@code portal/<channel_id>/AndroidManifest.xml} and its SDK config. Every path but login and the SDK
 * packages wants the {@code userToken} cookie that login gave.
 */
public class PortalServer {

    private static final Map<StandInServer, PortalServer> PORTALS = Collections.synchronizedMap(new WeakHashMap<>());

    private final JsonObject data;
    /** userToken → email. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The packing logs received, each the {@code result} JSON the tool posted. */
    public final List<JsonObject> packingLogs = Collections.synchronizedList(new ArrayList<>());
    /** The channel ids of each upgrade received. */
    public final List<JsonArray> upgrades = Collections.synchronizedList(new ArrayList<>());

    private PortalServer(JsonObject data) {
        this.data = data;
    }

    public static void register(StandInServer s) {
        PortalServer p;
        try (Reader reader = new InputStreamReader(PortalServer.class.getResourceAsStream("portal.json"), StandardCharsets.UTF_8)) {
            p = new PortalServer(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("portal.json can't be read", e);
        }
        PORTALS.put(s, p);
        s.handle("/login/package-tool", p::login);
        s.handle("/products/", p::products);
        s.handle("/pushportal/setting/", p::pushSettings);
        s.handle("/packtool/packinglog", p::packingLog);
        s.handle("/packtool/sdk/", p::sdkPackage);
    }

    /** The portal registered on {@code s}. */
    public static PortalServer of(StandInServer s) {
        return PORTALS.get(s);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = Http.form(Http.body(exchange));
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("email").getAsString().equals(form.get("email")) && u.get("password").getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, form.get("email"));
                JsonObject answer = new JsonObject();
                answer.addProperty("userToken", token);
                Http.json(exchange, answer.toString());
                return;
            }
        }
        Http.send(exchange, 401, "application/json", "{\"message\":\"wrong email or password\"}");
    }

    /** {@code /products/{p}/plans/{pl}/package-params} (POST) and {@code .../devtasks/upgrading} (PUT). */
    private void products(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange)) {
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JsonObject product = product(parts[2]);
        JsonObject plan = product == null ? null : find(product.getAsJsonArray("plans"), "plan_id", parts[4]);
        if (plan == null) {
            Http.send(exchange, 404, "application/json", "{\"message\":\"no such product plan\"}");
            return;
        }
        JsonArray ids = JsonParser.parseString(Http.body(exchange)).getAsJsonObject().getAsJsonArray("channelIds");
        String tail = String.join("/", Arrays.copyOfRange(parts, 5, parts.length));
        if ("package-params".equals(tail)) {
            JsonObject game = product.deepCopy();
            game.remove("plans");
            game.remove("push");
            game.remove("channels");
            game.addProperty("plan_name", plan.get("plan_name").getAsString());
            JsonArray channels = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject channel = find(product.getAsJsonArray("channels"), "channel_id", id.getAsString());
                if (channel != null) {
                    JsonObject c = channel.deepCopy();
                    c.remove("versions");
                    c.addProperty("product_id", product.get("product_id").getAsString());
                    c.addProperty("plan_id", plan.get("plan_id").getAsString());
                    c.addProperty("version_url", "/packtool/sdk/" + identify(channel) + ".zip");
                    channels.add(c);
                }
            }
            game.add("channels", channels);
            Http.json(exchange, game.toString());
        } else if ("devtasks/upgrading".equals(tail)) {
            for (JsonElement id : ids) {
                JsonObject channel = find(product.getAsJsonArray("channels"), "channel_id", id.getAsString());
                if (channel != null) {
                    JsonArray versions = channel.getAsJsonArray("versions");
                    channel.add("channel_version", versions.get(versions.size() - 1));
                }
            }
            upgrades.add(ids);
            System.out.println("[portal] upgraded channels " + ids + " of product " + parts[2]);
            Http.json(exchange, "{}");
        } else {
            Http.send(exchange, 404, "text/plain", "");
        }
    }

    /** {@code /pushportal/setting/{p}/ANDROID/settings}. */
    private void pushSettings(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange)) {
            return;
        }
        JsonObject product = product(exchange.getRequestURI().getPath().split("/")[3]);
        if (product == null || !product.has("push")) {
            Http.send(exchange, 404, "application/json", "{\"message\":\"no push settings\"}");
            return;
        }
        Http.json(exchange, product.get("push").toString());
    }

    private void packingLog(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange)) {
            return;
        }
        JsonObject log = JsonParser.parseString(Http.form(Http.body(exchange)).get("result")).getAsJsonObject();
        packingLogs.add(log);
        System.out.println("[portal] packing log: product " + log.get("productName").getAsString() + ", channel "
                + log.get("channelId").getAsString() + ", " + log.get("result").getAsString());
        Http.json(exchange, "{}");
    }

    /** {@code /packtool/sdk/{channel_id}_{version}_{build}.zip}: the channel SDK package. */
    private void sdkPackage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/packtool/sdk/".length());
        for (JsonElement p : data.getAsJsonArray("products")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                if (name.equals(identify(channel) + ".zip")) {
                    String id = channel.get("channel_id").getAsString();
                    ByteArrayOutputStream zip = new ByteArrayOutputStream();
                    try (ZipOutputStream out = new ZipOutputStream(zip);
                         InputStream manifest = PortalServer.class.getResourceAsStream("portal/" + id + "/AndroidManifest.xml")) {
                        out.putNextEntry(new ZipEntry("tools/AndroidManifest.xml"));
                        manifest.transferTo(out);
                        out.closeEntry();
                        out.putNextEntry(new ZipEntry("assets/sdk_config.properties"));
                        for (Map.Entry<String, JsonElement> e : channel.getAsJsonObject("sdkConfigProperties").entrySet()) {
                            out.write((e.getKey() + "=" + e.getValue().getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
                        }
                        out.closeEntry();
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/zip");
                    exchange.sendResponseHeaders(200, zip.size());
                    exchange.getResponseBody().write(zip.toByteArray());
                    return;
                }
            }
        }
        Http.send(exchange, 404, "text/plain", "no such SDK package");
    }

    /** Answers 401 and returns false unless the {@code userToken} cookie is one that login gave. */
    private boolean signedIn(HttpExchange exchange) throws IOException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String token = cookie.startsWith("userToken=") ? cookie.substring("userToken=".length()) : "";
        if (tokens.containsKey(token)) {
            return true;
        }
        Http.send(exchange, 401, "application/json", "{\"message\":\"not signed in\"}");
        return false;
    }

    private JsonObject product(String id) {
        return find(data.getAsJsonArray("products"), "product_id", id);
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String identify(JsonObject channel) {
        return channel.get("channel_id").getAsString() + "_" + channel.get("channel_version").getAsString() + "_"
                + channel.get("build_version").getAsString();
    }
}
