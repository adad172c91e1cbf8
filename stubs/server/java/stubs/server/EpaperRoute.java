/*
 * Stand-in for the e-paper servers: the issue list of each publication (dated back from today), each
 * issue's pages and sections, the update time (from data/epaper/publications.json; the app config
 * itself is data/xml/android/appconfig_js_android.js), and the payment API under api/payment/v1/.
 * Payments answer from the logged-in user's orders kept in memory (bearer token as issued by
 * MemberRoute). No store can confirm a Play purchase here, so appNotice/android answers unverified:
 * only the free plan (orders/free/android) or a test's own addOrder call gives a user an order.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class EpaperRoute implements Route {

    private static final Pattern PAGES = Pattern.compile("epaper/cnt/(\\w+)/(\\d{8})/pages\\.js");
    private static final String PAYMENT = "api/payment/v1/";
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    /** Orders by user email, as the order plans the app lists (accessStatus is worked out when asked). */
    public static final Map<String, List<JsonObject>> ORDERS = new ConcurrentHashMap<>();

    /** Gives the user an order of the plan starting now (a test's own purchase). */
    public static void addOrder(String email, String planId, String paymentMethod) throws IOException {
        JsonObject plan = plan(planId);
        if (plan == null) throw new IllegalArgumentException("no plan " + planId);
        ZonedDateTime now = ZonedDateTime.now(ContentServer.HK);
        JsonObject payPlan = new JsonObject();
        payPlan.add("id", plan.get("id"));
        payPlan.add("name", plan.get("name"));
        payPlan.add("durationDay", plan.get("durationDay"));
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("orderNo", "EP" + System.currentTimeMillis());
        payOrder.addProperty("transactionDate", now.format(TIME));
        payOrder.addProperty("paymentMethod", paymentMethod);
        payOrder.addProperty("status", "PAID");
        JsonObject info = new JsonObject();
        info.addProperty("effectiveStartDate", now.format(TIME));
        info.addProperty("effectiveEndDate", now.plusDays(plan.get("durationDay").getAsLong()).format(TIME));
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject order = new JsonObject();
        order.addProperty("id", UUID.randomUUID().toString());
        order.add("price", plan.get("price"));
        order.addProperty("quantity", "1");
        order.add("total", plan.get("price"));
        order.addProperty("refunded", false);
        order.add("payPlan", payPlan);
        order.add("payOrder", payOrder);
        order.add("payOrderPlanProductInfos", infos);
        ORDERS.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>()).add(0, order);
    }

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        LocalDate today = ZonedDateTime.now(ContentServer.HK).toLocalDate();
        Matcher m;
        if (path.equals("epaper/js/issues.js")) return issues(today);
        if (path.equals("epaper/js/update_time.js")) {
            JsonObject o = new JsonObject();
            o.addProperty("epaperUpdateTime", today.format(YMD) + "0600");
            return o.toString();
        }
        if ((m = PAGES.matcher(path)).matches()) return pages(m.group(1), m.group(2));
        if (path.startsWith(PAYMENT)) return payment(ex, path.substring(PAYMENT.length()));
        return null;
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data"), "epaper", "publications.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject plan(String id) throws IOException {
        for (JsonElement e : data().getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Issue[]: each publication's issues, newest first, dated back from today by its day offsets. */
    private static String issues(LocalDate today) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("publications")) {
            JsonObject pub = e.getAsJsonObject();
            String code = pub.get("code").getAsString();
            for (JsonElement d : pub.getAsJsonArray("days")) {
                String date = today.minusDays(d.getAsLong()).format(YMD);
                String img = "epaper/img/" + code + "/" + date + "/cover";
                JsonObject issue = new JsonObject();
                issue.addProperty("code", code);
                issue.addProperty("title", pub.get("title").getAsString());
                issue.addProperty("pubdate", date);
                issue.addProperty("issueid", code + date);
                issue.addProperty("cnt", "epaper/cnt/" + code + "/" + date + "/pages.js");
                issue.addProperty("bigsrc", img + ".jpg");
                issue.addProperty("smallsrc", img + "_s.jpg");
                issue.addProperty("phoneBigSrc", img + "_pb.jpg");
                issue.addProperty("phoneSmallSrc", img + "_ps.jpg");
                issue.add("reverse", pub.get("reverse"));
                out.add(issue);
            }
        }
        return out.toString();
    }

    /** IssuePageResult[] of one issue: its pages with their image paths, and its sections. */
    private static String pages(String code, String date) throws IOException {
        for (JsonElement e : data().getAsJsonArray("publications")) {
            JsonObject pub = e.getAsJsonObject();
            if (!pub.get("code").getAsString().equals(code)) continue;
            JsonArray pages = new JsonArray();
            for (JsonElement p : pub.getAsJsonArray("pages")) {
                JsonObject page = p.getAsJsonObject().deepCopy();
                String img = "epaper/img/" + code + "/" + date + "/" + page.get("p").getAsString();
                page.addProperty("bigsrc", img + ".jpg");
                page.addProperty("smallsrc", img + "_s.jpg");
                page.addProperty("thumbsrc", img + "_t.jpg");
                page.addProperty("phonesmallsrc", img + "_ps.jpg");
                pages.add(page);
            }
            JsonObject result = new JsonObject();
            result.add("pages", pages);
            result.add("sections", pub.getAsJsonArray("sections"));
            JsonArray out = new JsonArray();
            out.add(result);
            return out.toString();
        }
        return null;
    }

    private static Status error(int code, String msgCode) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_code", msgCode);
        o.addProperty("message", msgCode);
        o.addProperty("status", "fail");
        return new Status(code, o.toString());
    }

    /** The payment API for the user of the Authorization header: M0305 when unknown, M0306 when expired. */
    private static String payment(HttpExchange ex, String path) throws IOException {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        String email = MemberRoute.userOfBearer(authorization);
        if (email == null) {
            String token = authorization == null ? "" : authorization.replaceFirst("(?i)^bearer\\s+", "");
            throw error(401, MemberRoute.ACCESS.containsKey(token) ? "M0306" : "M0305");
        }
        List<JsonObject> orders = ORDERS.getOrDefault(email.toLowerCase(), new ArrayList<>());
        String now = ZonedDateTime.now(ContentServer.HK).format(TIME);
        String[] parts = path.split("/");
        if (path.startsWith("orderplans/")) {
            Map<String, String> params = Route.params(ex);
            int limit = Integer.parseInt(params.getOrDefault("limit", "0"));
            int page = Integer.parseInt(params.getOrDefault("page", "1"));
            JsonArray out = new JsonArray();
            for (int i = 0; i < orders.size(); i++) {
                if (limit > 0 && (i < (page - 1) * limit || i >= page * limit)) continue;
                JsonObject o = orders.get(i).deepCopy();
                String end = o.getAsJsonArray("payOrderPlanProductInfos").get(0).getAsJsonObject().get("effectiveEndDate").getAsString();
                o.addProperty("accessStatus", end.compareTo(now) > 0 ? "ACTIVE" : "INACTIVE");
                out.add(o);
            }
            return out.toString();
        }
        if (path.startsWith("productsignatures/")) {
            String end = null;
            for (JsonObject o : orders) {
                String e = o.getAsJsonArray("payOrderPlanProductInfos").get(0).getAsJsonObject().get("effectiveEndDate").getAsString();
                if (e.compareTo(now) > 0 && (end == null || e.compareTo(end) > 0)) end = e;
            }
            if (end == null) throw error(403, "M0342");
            JsonObject s = new JsonObject();
            s.addProperty("exp", String.valueOf(java.time.LocalDateTime.parse(end, TIME).atZone(ContentServer.HK).toEpochSecond()));
            s.addProperty("uid", email);
            s.addProperty("pid", parts[1]);
            s.addProperty("nonce", UUID.randomUUID().toString());
            s.addProperty("signature", sign(s.get("uid").getAsString() + "|" + parts[1] + "|" + s.get("exp").getAsString() + "|" + s.get("nonce").getAsString()));
            return s.toString();
        }
        if (path.startsWith("user/serviceproviders/")) return data().getAsJsonArray("plans").toString();
        if (path.startsWith("user/plans/purchased/")) {
            JsonObject o = new JsonObject();
            o.addProperty("purchased", hasPlan(orders, parts[3]));
            return o.toString();
        }
        if (path.equals("orders/free/android")) {
            String planId = JsonParser.parseString(body(ex)).getAsJsonObject().get("planId").getAsString();
            JsonObject plan = plan(planId);
            if (plan == null || !"FREE".equals(plan.get("planType").getAsString())) throw error(400, "P0400");
            if (hasPlan(orders, planId)) throw error(409, "P0449");
            addOrder(email, planId, "android_free");
            return "{\"status\":\"OK\"}";
        }
        if (path.equals("appNotice/android")) {
            body(ex);
            return "{\"status\":\"UNVERIFIED\"}";
        }
        return null;
    }

    private static boolean hasPlan(List<JsonObject> orders, String planId) {
        for (JsonObject o : orders) {
            if (o.getAsJsonObject("payPlan").get("id").getAsString().equals(planId)) return true;
        }
        return false;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
