package com.syverio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.syverio.standin.StandInServer.Http;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the overseas account server the account SDK talks to (the manifest meta-data
 * {@code com.velberia.fenredor.sdk_env} points at {@code {url}}), which can't be had here. It serves
 * every {@code ServiceApi} method as {@code POST /seasun/sdk/<methodName>}, checks the {@code sign}
 * with the app key from {@link GameData}, decrypts passwords with the private half of the RSA key
 * pair whose public half its config hands out, keeps accounts in memory and answers with the codes
 * the client reacts to. Captcha mails are printed and kept at {@code GET /seasun/mailbox?email=}.
 * The web sign-in pages {@code /seasun/login/social/{type}} and {@code /seasun/login/social/bind/{type}}
 * sign in only as the visitor names (form field {@code user}); otherwise they answer cancelled. The Twitter
 * page answers with the visitor's Twitter credential (token, uid, state, secret) for the client to verify.
 */
public class AccountServer {

    private static final int OK = 0;
    private static final int BAD_SIGN = 1001;
    private static final int ACCOUNT_CANCELLING = 1002;
    private static final int TOKEN_INVALID = 1004;
    private static final int REFUSED = 1005;
    private static final int THIRD_PARTY_INVALID = 201;
    private static final int WRONG_PASSWORD = 3005;
    private static final int TOO_MANY_PASSWORD_ERRORS = 3011;
    private static final int MAX_PASSWORD_ERRORS = 3;

    private final GameData data;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    /**
     * Accounts live only in this process's memory, where the real account server keeps them
     * stored, so each launch starts empty and a token kept from an earlier run gets TOKEN_INVALID.
     */
    private final List<Account> accounts = new ArrayList<>();
    /** email/type → the last captcha mailed for it. */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, List<String>> mailbox = new HashMap<>();
    private final Map<String, Integer> passwordErrors = new HashMap<>();
    /** delete-account ticket → uid. */
    private final Map<String, String> deleteTickets = new HashMap<>();
    private int nextUid = 10000001;

    private static final class Account {
        String uid;
        String passportId;
        String token;
        String email;
        String password;
        String nickname;
        String type;
        /** third-party type → third-party uid. */
        final Map<String, String> thirdParty = new LinkedHashMap<>();
        boolean cancelling;
        String age;
        String lastScene;
    }

    private AccountServer(GameData data) throws java.security.GeneralSecurityException {
        this.data = data;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    public static void register(StandInServer s) {
        AccountServer a;
        try {
            a = new AccountServer(GameData.load());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        s.handle("/seasun/sdk/", a::sdk);
        s.handle("/seasun/login/social/", a::social);
        s.handle("/seasun/account/delete", a::deletePage);
        s.handle("/seasun/mailbox", e -> {
            synchronized (a) {
                Http.send(e, 200, "text/plain", String.join("\n", a.mailbox.getOrDefault(Http.query(e).get("email"), new ArrayList<>())));
            }
        });
    }

    private void sdk(HttpExchange e) throws IOException {
        String method = e.getRequestURI().getPath().substring("/seasun/sdk/".length());
        Map<String, String> p = GameData.strings(JsonParser.parseString(Http.body(e)).getAsJsonObject());
        JsonObject app = data.game("accountAppId", String.valueOf(p.get("appId")));
        JsonObject reply;
        if (app == null || !GameData.signed(p, app.get("accountAppKey").getAsString())) {
            reply = result(BAD_SIGN, "sign mismatch");
        } else {
            synchronized (this) {
                reply = call(method, app, p, e);
            }
        }
        Http.json(e, reply.toString());
    }

    private JsonObject call(String method, JsonObject app, Map<String, String> p, HttpExchange e) {
        Account byToken = null;
        for (Account a : accounts) {
            if (a.token.equals(p.get("token"))) {
                byToken = a;
            }
        }
        switch (method) {
            case "getConfigFromServer": {
                JsonObject config = app.getAsJsonObject("accountConfig").deepCopy();
                config.addProperty("accountPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                return ok(config);
            }
            case "verifyAccount":
                return verifyAccount(app, p);
            case "sendCaptcha":
                return sendCaptcha(p);
            case "verifyCaptcha":
                return p.get("captcha") != null && p.get("captcha").equals(captchas.get(p.get("email") + "/" + p.get("type")))
                        ? result(OK, "success") : result(REFUSED, "captcha wrong");
            case "register": {
                if (!takeCaptcha(p.get("email"), "register", p.get("captcha"))) {
                    return result(REFUSED, "captcha wrong");
                }
                if (byEmail(p.get("email")) != null || decrypt(p.get("password")) == null) {
                    return result(REFUSED, "email in use or password missing");
                }
                Account a = create("mail");
                a.email = p.get("email");
                a.password = decrypt(p.get("password"));
                return user(app, a, true);
            }
            case "loginByToken": {
                if (byToken == null || !byToken.uid.equals(p.get("uid"))) {
                    return result(TOKEN_INVALID, "token invalid");
                }
                return byToken.cancelling ? cancelling(app, byToken) : user(app, byToken, false);
            }
            case "forgotPassword": {
                Account a = byEmail(p.get("email"));
                if (a == null || !takeCaptcha(p.get("email"), "forgotPassword", p.get("captcha")) || decrypt(p.get("newPassword")) == null) {
                    return result(REFUSED, "captcha wrong or password missing");
                }
                a.password = decrypt(p.get("newPassword"));
                a.token = newToken();
                passwordErrors.remove(a.email);
                return user(app, a, false);
            }
            default:
                break;
        }
        if (byToken == null) {
            return method.equals("getIPRegion") ? ipRegion(e) : method.equals("check") ? check(null, e)
                    : result(TOKEN_INVALID, "token invalid");
        }
        return withAccount(method, app, byToken, p, e);
    }

    /** The methods that act on the account of the request's token. */
    private JsonObject withAccount(String method, JsonObject app, Account a, Map<String, String> p, HttpExchange e) {
        switch (method) {
            case "modifyEmail":
                if (byEmail(p.get("newEmail")) != null || !takeCaptcha(p.get("newEmail"), "modifyEmail", p.get("captcha"))) {
                    return result(REFUSED, "email in use or captcha wrong");
                }
                a.email = p.get("newEmail");
                return user(app, a, false);
            case "changePassword":
                if (a.password == null || !a.password.equals(decrypt(p.get("password"))) || decrypt(p.get("newPassword")) == null) {
                    return result(WRONG_PASSWORD, "password wrong");
                }
                a.password = decrypt(p.get("newPassword"));
                a.token = newToken();
                return user(app, a, false);
            case "bindEmail":
                if (a.email != null || byEmail(p.get("email")) != null || decrypt(p.get("password")) == null
                        || !takeCaptcha(p.get("email"), "bindEmail", p.get("captcha"))) {
                    return result(REFUSED, "email can't be bound");
                }
                a.email = p.get("email");
                a.password = decrypt(p.get("password"));
                return user(app, a, false);
            case "bind": {
                Account other = byThirdParty(p.get("thirdPartyType"), p.get("thirdPartyUid"));
                if (!a.uid.equals(p.get("uid")) || isEmpty(p.get("accessToken")) || isEmpty(p.get("thirdPartyUid"))
                        || (other != null && other != a)) {
                    return result(REFUSED, "this " + p.get("thirdPartyType") + " account can't be bound");
                }
                a.thirdParty.put(p.get("thirdPartyType"), p.get("thirdPartyUid"));
                return user(app, a, false);
            }
            case "unbind":
                if (!a.uid.equals(p.get("uid")) || !a.thirdParty.containsKey(p.get("thirdPartyType"))
                        || (a.email == null && a.thirdParty.size() == 1)) {
                    return result(REFUSED, "this account can't be unbound");
                }
                a.thirdParty.remove(p.get("thirdPartyType"));
                return user(app, a, false);
            case "getDeleteAccountUrl": {
                String ticket = newToken();
                deleteTickets.put(ticket, a.uid);
                JsonObject d = new JsonObject();
                d.addProperty("deleteAccountUrl", "http://" + e.getRequestHeaders().getFirst("Host") + "/seasun/account/delete?ticket=" + ticket);
                return ok(d);
            }
            case "getIPRegion":
                return ipRegion(e);
            case "getAccountInfo": {
                JsonObject info = userInfo(app, a, false);
                info.remove("token");
                info.remove("firstLogin");
                return ok(info);
            }
            case "reactivate":
                if (!a.uid.equals(p.get("uid"))) {
                    return result(REFUSED, "uid doesn't match");
                }
                a.cancelling = false;
                return user(app, a, false);
            case "recordPlayerAge": {
                LocalDate birth = Instant.ofEpochSecond(Long.parseLong(p.get("birthSecond"))).atZone(ZoneOffset.UTC).toLocalDate();
                a.age = String.valueOf(Period.between(birth, LocalDate.now(ZoneOffset.UTC)).getYears());
                JsonObject d = new JsonObject();
                d.addProperty("age", a.age);
                return ok(d);
            }
            case "check":
                a.lastScene = p.get("type");
                return check(a, e);
            default:
                return result(404, "no method " + method);
        }
    }

    private JsonObject verifyAccount(JsonObject app, Map<String, String> p) {
        String type = p.get("thirdPartyType");
        if ("mail".equals(type)) {
            String email = p.get("email");
            int errors = passwordErrors.getOrDefault(email, 0);
            // An app whose config closes the captcha can't answer one: its logins send an empty ext.
            boolean captcha = !app.getAsJsonObject("accountConfig").has("closeGeetest")
                    || !app.getAsJsonObject("accountConfig").get("closeGeetest").getAsBoolean();
            if (captcha && errors >= MAX_PASSWORD_ERRORS && isEmpty(p.get("ext"))) {
                return result(TOO_MANY_PASSWORD_ERRORS, "too many password errors, verify first");
            }
            Account a = byEmail(email);
            if (a == null || !a.password.equals(decrypt(p.get("password")))) {
                passwordErrors.put(email, errors + 1);
                return result(captcha && errors + 1 >= MAX_PASSWORD_ERRORS ? TOO_MANY_PASSWORD_ERRORS : WRONG_PASSWORD, "account or password wrong");
            }
            passwordErrors.remove(email);
            return a.cancelling ? cancelling(app, a) : user(app, a, false);
        }
        // A third party's own check can't be had: its sign-in stand-in's uid and token are taken as they come.
        if (isEmpty(type) || isEmpty(p.get("thirdPartyUid")) || isEmpty(p.get("accessToken"))) {
            return result(THIRD_PARTY_INVALID, "third-party sign-in not verified");
        }
        Account a = byThirdParty(type, p.get("thirdPartyUid"));
        boolean first = a == null;
        if (first) {
            a = create(type);
            a.thirdParty.put(type, p.get("thirdPartyUid"));
        }
        return a.cancelling ? cancelling(app, a) : user(app, a, first);
    }

    private JsonObject sendCaptcha(Map<String, String> p) {
        String email = p.get("email");
        String type = String.valueOf(p.get("type"));
        boolean known = byEmail(email) != null;
        boolean newAddress = type.equals("register") || type.equals("bindEmail") || type.equals("modifyEmail");
        if (isEmpty(email) || known == newAddress) {
            return result(REFUSED, newAddress ? "email in use" : "no account for this email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(email + "/" + type, code);
        String mail = type + " code " + code;
        mailbox.computeIfAbsent(email, k -> new ArrayList<>()).add(mail);
        System.out.println("[stand-in] mail to " + email + ": " + mail);
        return result(OK, "success");
    }

    private boolean takeCaptcha(String email, String type, String captcha) {
        return captcha != null && captcha.equals(captchas.get(email + "/" + type)) && captchas.remove(email + "/" + type) != null;
    }

    private JsonObject ipRegion(HttpExchange e) {
        JsonObject d = new JsonObject();
        String ip = e.getRemoteAddress().getAddress().getHostAddress();
        d.addProperty("ip", ip);
        d.addProperty("country", region(ip));
        return ok(d);
    }

    /** Age authentication is needed until the account's age is recorded. */
    private JsonObject check(Account a, HttpExchange e) {
        JsonObject d = new JsonObject();
        d.addProperty("needAuthentication", a == null || a.age == null);
        d.addProperty("country", region(e.getRemoteAddress().getAddress().getHostAddress()));
        d.addProperty("age", a == null || a.age == null ? 0 : Integer.parseInt(a.age));
        return ok(d);
    }

    private String region(String ip) {
        JsonElement country = data.root.getAsJsonObject("ipRegions").get(ip);
        return country == null ? "" : country.getAsString();
    }

    /**
     * The web sign-in: with {@code user} it signs in (or binds, for the token's account) as that
     * third-party uid and redirects to callbackUrl with code, token, uid and data (Base64 UserInfo
     * JSON); with {@code cancel} it redirects with code 1200; otherwise it shows the sign-in form.
     */
    private void social(HttpExchange e) throws IOException {
        Map<String, String> p = Http.query(e);
        String path = e.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('/') + 1);
        boolean bind = path.startsWith("/seasun/login/social/bind/");
        Map<String, String> signed = new HashMap<>();
        for (String k : bind ? new String[] {"appId", "callbackUrl", "ts", "token", "sign"} : new String[] {"appId", "callbackUrl", "ts", "sign"}) {
            signed.put(k, p.get(k));
        }
        JsonObject app = data.game("accountAppId", String.valueOf(p.get("appId")));
        if (app == null || !GameData.signed(signed, app.get("accountAppKey").getAsString())) {
            Http.send(e, 403, "text/plain", "sign mismatch");
            return;
        }
        String callback = p.get("callbackUrl") + (p.get("callbackUrl").contains("?") ? "&" : "?");
        if (p.containsKey("cancel")) {
            redirect(e, callback + "code=1200&msg=cancel");
            return;
        }
        if (isEmpty(p.get("user"))) {
            StringBuilder form = new StringBuilder("<html><body><h1>Sign in with " + type + "</h1><form method=\"get\">");
            signed.forEach((k, v) -> form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(v).append("\">"));
            Http.send(e, 200, "text/html", form.append("<input name=\"user\"><input type=\"submit\" value=\"Sign in\">"
                    + "<button name=\"cancel\" value=\"1\">Cancel</button></form></body></html>").toString());
            return;
        }
        if ("twitter".equals(type)) {
            // The Twitter page hands back Twitter's own credential, which the client then verifies (verifyAccount or bind).
            redirect(e, callback + "code=0&token=" + newToken() + "&uid=" + URLEncoder.encode(p.get("user"), StandardCharsets.UTF_8)
                    + "&state=" + newToken() + "&secret=" + newToken());
            return;
        }
        JsonObject reply;
        synchronized (this) {
            Account a = byThirdParty(type, p.get("user"));
            boolean first = a == null;
            if (bind) {
                Account owner = null;
                for (Account x : accounts) {
                    owner = x.token.equals(p.get("token")) ? x : owner;
                }
                if (owner == null || (a != null && a != owner)) {
                    redirect(e, callback + "code=1600&msg=" + URLEncoder.encode("can't bind", StandardCharsets.UTF_8));
                    return;
                }
                a = owner;
                first = false;
            } else if (first) {
                a = create(type);
            }
            a.thirdParty.put(type, p.get("user"));
            reply = a.cancelling ? cancelling(app, a) : user(app, a, first);
        }
        JsonObject info = reply.getAsJsonObject("data");
        redirect(e, callback + "code=" + reply.get("code").getAsInt() + "&token=" + info.get("token").getAsString()
                + "&uid=" + info.get("uid").getAsString() + "&data="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(info.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    /** The page the delete-account URL opens: the account is being cancelled until it is reactivated. */
    private void deletePage(HttpExchange e) throws IOException {
        String uid;
        synchronized (this) {
            uid = deleteTickets.remove(String.valueOf(Http.query(e).get("ticket")));
            for (Account a : accounts) {
                a.cancelling |= a.uid.equals(uid);
            }
        }
        Http.send(e, uid == null ? 404 : 200, "text/html", uid == null ? "<html><body>Link expired</body></html>"
                : "<html><body>Account " + uid + " will be deleted. Signing in again offers to reactivate it.</body></html>");
    }

    private static void redirect(HttpExchange e, String location) throws IOException {
        e.getResponseHeaders().set("Location", location);
        Http.send(e, 302, "text/plain", "");
    }

    private Account create(String type) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.passportId = "P" + a.uid;
        a.token = newToken();
        a.type = type;
        a.nickname = type + "_" + a.uid;
        accounts.add(a);
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private Account byThirdParty(String type, String thirdPartyUid) {
        for (Account a : accounts) {
            if (thirdPartyUid != null && thirdPartyUid.equals(a.thirdParty.get(type))) {
                return a;
            }
        }
        return null;
    }

    /** The password in the request, decrypted with the server's private key; null if missing or unreadable. */
    private String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (RuntimeException | java.security.GeneralSecurityException ex) {
            return null;
        }
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
    }

    /** UserInfo: uid, token, email, nickname, passportId, type, firstLogin, associatedAccounts. */
    private JsonObject userInfo(JsonObject app, Account a, boolean firstLogin) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", a.uid);
        info.addProperty("token", a.token);
        info.addProperty("email", a.email);
        info.addProperty("nickname", a.nickname);
        info.addProperty("passportId", a.passportId);
        info.addProperty("type", a.type);
        info.addProperty("firstLogin", firstLogin);
        JsonArray associated = new JsonArray();
        for (JsonElement t : app.getAsJsonObject("accountConfig").getAsJsonArray("loginType")) {
            if (!"mail".equals(t.getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("thirdPartyType", t.getAsString());
                item.addProperty("bindStatus", a.thirdParty.containsKey(t.getAsString()));
                item.addProperty("nickname", a.thirdParty.get(t.getAsString()));
                associated.add(item);
            }
        }
        info.add("associatedAccounts", associated);
        return info;
    }

    private JsonObject user(JsonObject app, Account a, boolean firstLogin) {
        return ok(userInfo(app, a, firstLogin));
    }

    private JsonObject cancelling(JsonObject app, Account a) {
        JsonObject reply = result(ACCOUNT_CANCELLING, "the account is being deleted");
        reply.add("data", userInfo(app, a, false));
        return reply;
    }

    private static JsonObject ok(JsonObject d) {
        JsonObject reply = result(OK, "success");
        reply.add("data", d);
        return reply;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
