// Replacement of the app's server (english-app/home.php?function=ACTION): a local HTTP server on
// 127.0.0.1 (an ephemeral port) that runs the actions the app calls on what it is sent, keeping its
// tables in memory. The app reaches it through the base URL setting, PHPServer.baseUrl = homeUrl().
// Answers are JSON: {"success": ...} or {"error": "..."}, parameters come from the query and a form body.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServerReplacement {
    public static final String HOME = "/english-app/home.php";

    /** Coupon table: code (any case) -> discount percent and the package it gives. */
    public final Map<String, Coupon> coupons = new HashMap<>();
    /** Transactions issued by initiateTransaction: id -> the parameters sent. */
    public final Map<String, Map<String, String>> transactions = new HashMap<>();
    /** Paid payments stored by storePaymentData: transaction id -> the parameters sent. */
    public final Map<String, Map<String, String>> payments = new HashMap<>();
    /** Session data entries saved by saveOneTimeSessionData, per email. */
    public final Map<String, List<JSONObject>> sessionData = new HashMap<>();
    /** Crash reports logged by logCrashReport, in arrival order. */
    public final List<String> crashReports = new ArrayList<>();
    /** Class schedule read by getClassStatus and getActiveSessionIfAny: meeting id -> start and end (ms). */
    public final Map<String, long[]> classes = new HashMap<>();
    /** Tokens issued by fetchToken: email + meeting id -> token. */
    public final Map<String, String> tokens = new HashMap<>();

    private final HttpServer server;

    public static class Coupon {
        public final int discount;
        public final String packageName;

        public Coupon(int discount, String packageName) {
            this.discount = discount;
            this.packageName = packageName;
        }
    }

    private AppServerReplacement() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(HOME, this::handle);
        server.start();
    }

    public static AppServerReplacement start() throws IOException {
        return new AppServerReplacement();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:PORT/ */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The home.php URL, the value for PHPServer.baseUrl. */
    public String homeUrl() {
        return rootUrl() + HOME.substring(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8.name()), params);
        }
        int status = 200;
        JSONObject answer;
        try {
            answer = run(params.getOrDefault("function", ""), params);
            if (answer == null) {
                status = 404;
                answer = error("unknown function");
            }
        } catch (JSONException e) {
            answer = error("invalid " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject run(String function, Map<String, String> p) throws JSONException {
        switch (function) {
            case "initiateTransaction": return initiateTransaction(p);
            case "applyCouponCode": return applyCouponCode(p);
            case "storePaymentData": return storePaymentData(p);
            case "saveOneTimeSessionData": return saveOneTimeSessionData(p);
            case "logCrashReport": return logCrashReport(p);
            case "fetchToken": return fetchToken(p);
            case "getClassStatus": return getClassStatus(p);
            case "getActiveSessionIfAny": return getActiveSessionIfAny(p);
            default: return null;
        }
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** A transaction for an email, a product and a positive amount: its id. */
    private JSONObject initiateTransaction(Map<String, String> p) throws JSONException {
        if (empty(p.get("email")) || empty(p.get("product"))) return error("invalid email or product");
        try {
            if (Float.parseFloat(p.getOrDefault("amount", "")) <= 0) return error("invalid amount");
        } catch (NumberFormatException e) {
            return error("invalid amount");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        transactions.put(id, p);
        return new JSONObject().put("success", id);
    }

    /** The coupon's discount and package, or why it can't be applied. */
    private JSONObject applyCouponCode(Map<String, String> p) throws JSONException {
        String code = p.getOrDefault("couponCode", "").trim();
        if (code.isEmpty()) return error("Please enter a coupon code.");
        Coupon coupon = null;
        for (Map.Entry<String, Coupon> entry : coupons.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(code)) coupon = entry.getValue();
        }
        if (coupon == null) return error("Coupon code " + code + " is not valid.");
        return new JSONObject().put("success", new JSONObject()
                .put("discount", String.valueOf(coupon.discount)).put("package", coupon.packageName));
    }

    /** Stores a paid payment against a transaction this server issued, once. */
    private JSONObject storePaymentData(Map<String, String> p) throws JSONException {
        String transactionId = p.get("transactionId");
        if (empty(transactionId) || !transactions.containsKey(transactionId)) return error("invalid transaction");
        if (!"success".equals(p.get("status")) || empty(p.get("paymentId")) || "null".equals(p.get("paymentId"))) {
            return error("payment not completed");
        }
        if (payments.containsKey(transactionId)) return error("already exists");
        payments.put(transactionId, p);
        return new JSONObject().put("success", transactionId);
    }

    /** Appends the JSON array sessionData to the email's session log. */
    private JSONObject saveOneTimeSessionData(Map<String, String> p) throws JSONException {
        if (empty(p.get("email"))) return error("invalid email");
        JSONArray entries = new JSONArray(p.getOrDefault("sessionData", ""));
        List<JSONObject> log = sessionData.computeIfAbsent(p.get("email"), k -> new ArrayList<>());
        for (int i = 0; i < entries.length(); i++) {
            log.add(entries.getJSONObject(i));
        }
        return new JSONObject().put("success", log.size());
    }

    private JSONObject logCrashReport(Map<String, String> p) throws JSONException {
        if (empty(p.get("message"))) return error("no data found");
        crashReports.add(p.get("message"));
        return new JSONObject().put("success", crashReports.size());
    }

    /** The token of an email for a meeting: issued on the first call, the same one after. */
    private JSONObject fetchToken(Map<String, String> p) throws JSONException {
        if (empty(p.get("email"))) return error("invalid email");
        String token = tokens.computeIfAbsent(p.get("email") + "/" + p.getOrDefault("meetingId", ""),
                k -> UUID.randomUUID().toString().replace("-", ""));
        return new JSONObject().put("success", token);
    }

    /** notStarted, live or ended, from the class's schedule and the time now. */
    private JSONObject getClassStatus(Map<String, String> p) throws JSONException {
        long[] times = classes.get(p.getOrDefault("meetingId", ""));
        if (times == null) return error("no data found");
        long now = System.currentTimeMillis();
        String status = now < times[0] ? "notStarted" : now < times[1] ? "live" : "ended";
        return new JSONObject().put("success", status);
    }

    /** The meeting id of a class that is live now. */
    private JSONObject getActiveSessionIfAny(Map<String, String> p) throws JSONException {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, long[]> entry : classes.entrySet()) {
            if (entry.getValue()[0] <= now && now < entry.getValue()[1]) {
                return new JSONObject().put("success", entry.getKey());
            }
        }
        return error("no data found");
    }
}
