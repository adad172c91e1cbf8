/*
 * Stand-in for the membership servers (onccauth token/logout, onccmem users), the rewards-club API,
 * the push-survey answer log, the AWS push servlet and the news-tip report form. Users, tokens,
 * club accounts, subscriptions, answers and reports are kept in memory. Errors carry the codes of
 * MembershipMsgCode.js as {"msg_code":...}. Mails are not sent: their links are printed.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MemberRoute implements Route {

    /** Access-token lifetime in seconds (system property stub.member.ttl, default one hour). */
    static final long TTL = Long.getLong("stub.member.ttl", 3600);

    static final class User {
        final String id = UUID.randomUUID().toString();
        final String email;
        String password;
        JsonObject userInfo;
        boolean deleteRequested;

        User(String email, String password, JsonObject userInfo) {
            this.email = email;
            this.password = password;
            this.userInfo = userInfo;
        }
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Set<String> DELETED = ConcurrentHashMap.newKeySet();
    /** access token -> email, refresh token -> email */
    static final Map<String, String> ACCESS = new ConcurrentHashMap<>(), REFRESH = new ConcurrentHashMap<>();
    /** club coins by user id; earned campaigns as "userId/campaign/date" */
    static final Map<String, Integer> CLUB = new ConcurrentHashMap<>();
    static final Set<String> EARNED = ConcurrentHashMap.newKeySet();
    /** AWS endpoints by device uuid, topics (key -> ARN) by device uuid */
    static final Map<String, String> ENDPOINTS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> TOPICS = new ConcurrentHashMap<>();
    static final List<String> SURVEY_ANSWERS = Collections.synchronizedList(new ArrayList<>());
    static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());

    /** The email of the user logged in with this "bearer <access token>" header, or null when the token is unknown or expired. */
    public static String userOfBearer(String authorization) {
        try {
            return bearer(authorization).email;
        } catch (Status e) {
            return null;
        }
    }

    /** The topics (key -> ARN) the device with this uuid is subscribed to. */
    public static Map<String, String> subscribedTopics(String uuid) {
        return TOPICS.getOrDefault(uuid, Collections.emptyMap());
    }

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        String method = ex.getRequestMethod();
        switch (path) {
            case "api/onccauth/v1/oauth/token":
                return token(ex);
            case "api/onccauth/v1/oauth/logout": {
                String access = json(ex).get("access_token").getAsString();
                String email = ACCESS.remove(access);
                if (email == null) throw error(400, "M0313");
                REFRESH.values().remove(email);
                return ok();
            }
            case "api/onccauth/v1/oauth/facebook":
                throw error(400, "M0301");
            case "api/onccmem/v1/users/facebook/register":
                throw error(400, "M0300");
            case "api/onccmem/v1/users":
                if (method.equals("POST")) return register(json(ex));
                User user = bearer(ex.getRequestHeaders().getFirst("Authorization"));
                if (method.equals("PUT")) {
                    JsonElement info = json(ex).get("userInfo");
                    if (info != null && info.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : info.getAsJsonObject().entrySet()) {
                            if (!e.getValue().isJsonNull()) user.userInfo.add(e.getKey(), e.getValue());
                        }
                    }
                }
                return profile(user).toString();
            case "api/onccmem/v1/users/verify/email/send":
                mail(json(ex).get("email").getAsString(), "verify your email");
                return ok();
            case "api/onccmem/v1/users/pwd/reset/email/send": {
                String email = json(ex).get("email").getAsString();
                if (!USERS.containsKey(email.toLowerCase())) throw error(400, "M0307");
                mail(email, "reset your password");
                return ok();
            }
            case "api/onccmem/v1/users/pwd/change": {
                User u = bearer(ex.getRequestHeaders().getFirst("Authorization"));
                JsonObject body = json(ex);
                if (!u.password.equals(body.get("oldPassword").getAsString())) throw error(400, "M0304");
                u.password = body.get("newPassword").getAsString();
                return profile(u).toString();
            }
            case "api/onccmem/v1/users/sendDeleteEmail": {
                User u = bearer(ex.getRequestHeaders().getFirst("Authorization"));
                u.deleteRequested = true;
                mail(u.email, "confirm deleting your account: " + base + "api/onccmem/v1/users/delete/confirm?id=" + u.id);
                return ok();
            }
            case "api/onccmem/v1/users/delete/confirm": {
                // the link of the delete mail
                String id = Route.params(ex).get("id");
                for (User u : USERS.values()) {
                    if (u.id.equals(id) && u.deleteRequested) {
                        USERS.remove(u.email.toLowerCase());
                        DELETED.add(u.email.toLowerCase());
                        ACCESS.values().remove(u.email);
                        REFRESH.values().remove(u.email);
                        return ok();
                    }
                }
                throw error(404, "M0307");
            }
            case "api/reward/v1/theclub/create":
                CLUB.putIfAbsent(json(ex).get("userId").getAsString(), 0);
                return ok();
            case "api/reward/v1/theclub/referrer/check": {
                JsonObject o = new JsonObject();
                o.addProperty("valid_referrer", String.valueOf(USERS.containsKey(json(ex).get("email").getAsString().toLowerCase())));
                return o.toString();
            }
            case "api/reward/v1/theclub/dailyclick":
                bearer(ex.getRequestHeaders().getFirst("Authorization"));
                return ok();
            case "api/reward/v2/user/create": {
                User u = bearer(ex.getRequestHeaders().getFirst("Authorization"));
                if (CLUB.putIfAbsent(u.id, 0) != null) throw error(400, "M0300");
                JsonObject o = new JsonObject();
                o.addProperty("create_success", "true");
                return o.toString();
            }
            case "wai/logsurvey.php": {
                Map<String, String> p = Route.params(ex);
                SURVEY_ANSWERS.add(p.get("sid") + ":" + p.get("userid") + ":" + p.get("answer"));
                return ok();
            }
            case "aws/servlet":
            case "aws/updateToken":
                return aws(ex);
            case "report/submit":
            case "cgi-bin/mobile/reportActionPush.cgi":
                REPORTS.add(multipart(ex));
                return "<mobile><msg><isSent>true</isSent></msg></mobile>";
        }
        if (path.matches("api/reward/v2/user/campaign/[^/]+/earn")) {
            User u = bearer(ex.getRequestHeaders().getFirst("Authorization"));
            String campaign = path.split("/")[5];
            if (!EARNED.add(u.id + "/" + campaign + "/" + LocalDate.now(ContentServer.HK))) throw error(400, "R0001");
            int coins = CLUB.merge(u.id, 10, Integer::sum);
            JsonObject o = new JsonObject();
            o.addProperty("campaign_earned_coin", 10);
            o.addProperty("balance", coins);
            return o.toString();
        }
        return null;
    }

    /** Password grant (app_id, username, password) or refresh grant (grant_type=refresh_token, refresh_token). */
    private static String token(HttpExchange ex) throws IOException {
        String client = ex.getRequestHeaders().getFirst("Authorization");
        if (client == null || client.isEmpty()) throw error(401, "M0300");
        Map<String, String> p = Route.params(ex);
        String email;
        if ("refresh_token".equals(p.get("grant_type"))) {
            email = REFRESH.remove(String.valueOf(p.get("refresh_token")));
            if (email == null) throw error(401, "M0305");
        } else {
            String name = String.valueOf(p.get("username")).toLowerCase();
            if (DELETED.contains(name)) throw error(400, "M0336");
            User u = USERS.get(name);
            if (u == null || !u.password.equals(p.get("password"))) throw error(400, "M0303");
            email = u.email;
        }
        User u = USERS.get(email.toLowerCase());
        JsonObject payload = new JsonObject();
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + TTL);
        payload.addProperty("jti", UUID.randomUUID().toString());
        JsonObject user = new JsonObject();
        user.addProperty("userId", u.id);
        user.addProperty("email", u.email);
        payload.add("user", user);
        Base64.Encoder b64 = Base64.getEncoder();
        String access = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".stub";
        String refresh = UUID.randomUUID().toString();
        ACCESS.put(access, u.email);
        REFRESH.put(refresh, u.email);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TTL);
        return o.toString();
    }

    private static String register(JsonObject body) {
        String email = body.get("email").getAsString();
        String password = body.get("password").getAsString();
        if (email.isEmpty() || password.length() < 8) throw error(400, "M0300");
        JsonElement info = body.get("userInfo");
        User u = new User(email, password, info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject());
        if (USERS.putIfAbsent(email.toLowerCase(), u) != null) throw error(400, "M0302");
        DELETED.remove(email.toLowerCase());
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        return o.toString();
    }

    /** The user of a "bearer <token>" header: M0305 for an unknown token, M0306 once expired. */
    private static User bearer(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^bearer\\s+", "");
        String email = ACCESS.get(token);
        if (email == null) throw error(401, "M0305");
        User u = USERS.get(email.toLowerCase());
        if (u == null) throw error(401, "M0336");
        String payload = new String(Base64.getDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
        if (JsonParser.parseString(payload).getAsJsonObject().get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) {
            throw error(401, "M0306");
        }
        return u;
    }

    private static JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        o.add("userInfo", u.userInfo);
        return o;
    }

    /** createEndpoint / subscription / token update: form field content = Base64 of {"action":…,"payload":{…}}. */
    private static String aws(HttpExchange ex) throws IOException {
        String content = Route.params(ex).get("content");
        JsonObject req = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(content.replace(' ', '+')),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject payload = req.getAsJsonObject("payload");
        String uuid = payload.get("uuid").getAsString();
        String endpoint = ENDPOINTS.computeIfAbsent(uuid, k -> "arn:aws:sns:stub:endpoint/GCM/app/" + k);
        Map<String, String> topics = TOPICS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        if (payload.has("unsubscribe")) {
            for (JsonElement key : payload.getAsJsonArray("unsubscribe")) topics.remove(key.getAsString());
        }
        if (payload.has("subscribe")) {
            for (JsonElement item : payload.getAsJsonArray("subscribe")) {
                for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) topics.put(e.getKey(), e.getValue().getAsString());
            }
        }
        System.out.println("[member stand-in] device " + uuid + " subscribed to " + new java.util.TreeSet<>(topics.keySet()));
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("reason", "");
        o.addProperty("endpoint", endpoint);
        return o.toString();
    }

    /** The text fields of a multipart form, and for each file part "name" -> "filename (bytes)". */
    private static Map<String, String> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> out = new ConcurrentHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                out.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") + " (" + value.length() + ")");
            } else {
                out.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void mail(String to, String what) {
        System.out.println("[member stand-in] mail to " + to + ": " + what);
    }

    private static String ok() {
        return "{\"success\":true}";
    }

    private static Status error(int code, String msgCode) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_code", msgCode);
        o.addProperty("details", msgCode);
        return new Status(code, o.toString());
    }
}
