package gamecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game centre's server, on 127.0.0.1 only. Each path the SDK calls answers JSON
 * worked out from the request's own parameters; every request is kept in {@link #requests} as
 * "path?params". Point the SDK at it with the system property sdk.server = {@link #baseUrl()}.
 */
public class StandInServer implements HttpHandler {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The users' real-name (id card) states by uid, as the server's records hold them. */
    public final Map<String, Integer> idCardStates = new ConcurrentHashMap<>();
    /** Play limits in seconds by uid, as the anti-addiction records hold them; none: no limit. */
    public final Map<String, Integer> playLimits = new ConcurrentHashMap<>();
    /** Seconds played by uid, as the heartbeats add them up. */
    public final Map<String, Integer> played = new ConcurrentHashMap<>();
    private final Map<String, Integer> smsTries = new ConcurrentHashMap<>();
    private final Set<String> claimedOrders = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String all = query == null ? body : body.isEmpty() ? query : query + "&" + body;
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path + "?" + all);
        Map<String, String> params = parse(all);

        String json = answer(path, params);
        // A refusal for too many tries is an HTTP-level answer.
        int status = json == null ? 404 : json.startsWith("{\"code\":429") ? 429 : 200;
        if (json == null) {
            json = "{\"code\":404,\"message\":\"no such path\"}";
        }
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, Map<String, String> params) throws IOException {
        String uid = params.get("uid");
        String order = params.get("order_id");
        switch (path) {
            case "ad/track":
                // An ad tracking beacon: it echoes the event it counted.
                return "{\"code\":200,\"event\":" + quote(params.get("event")) + "}";
            case "user/idcard-state":
                Integer state = uid == null ? null : idCardStates.get(uid);
                return "{\"code\":200,\"result\":{\"id_card_state\":" + (state == null ? 0 : state)
                        + ",\"page\":" + quote(baseUrl() + "realname.html?uid=" + uid)
                        + ",\"from\":\"idcard\"}}";
            case "coupon/list":
                return couponList(uid, params.get("money"));
            case "coupon/info":
                return "{\"code\":200,\"result\":" + couponInfo(order) + "}";
            case "coupon/claim":
                if (couponQuota(order).isEmpty()) {
                    return "{\"code\":404,\"message\":\"No coupon for this order\"}";
                }
                return claimedOrders.add(order) ? "{\"code\":200,\"message\":\"Coupon claimed\"}"
                        : "{\"code\":409,\"message\":\"This coupon was claimed already\"}";
            case "openapiv2/gbcoupon-getNew.html":
                if (params.get("state") == null || params.get("state").isEmpty()) {
                    return "{\"code\":403,\"message\":\"Not signed in\"}";
                }
                return "{\"code\":200,\"result\":{\"tip\":" + quote("A gift for device "
                        + params.get("device")) + ",\"quota\":\"5\",\"condition\":\"10\","
                        + "\"period\":\"7 days\",\"status\":1}}";
            case "device/key":
                String device = params.get("device");
                return device == null || device.isEmpty() ? "error 400"
                        : "{\"sykey\":\"k" + Integer.toHexString(device.hashCode()) + "\"}";
            case "user/verify-sms":
                return verifySms(params.get("phone"), params.get("sms_code"));
            case "online/heartbeat":
                return heartbeat(uid, params.get("gid"), params.get("token"), params.get("duration"));
            case "user/onekey-login":
                return oneKeyLogin(params);
            default:
                return null;
        }
    }

    /**
     * A phone's SMS code is its last four digits; a phone gets three tries.
     */
    private String verifySms(String phone, String code) {
        Integer before = smsTries.get(String.valueOf(phone));
        int tries = (before == null ? 0 : before) + 1;
        smsTries.put(String.valueOf(phone), tries);
        if (tries > 3) {
            return "{\"code\":429,\"message\":\"Too many tries\"}";
        }
        return phone != null && phone.length() >= 4 && phone.substring(phone.length() - 4).equals(code)
                ? "{\"code\":200,\"message\":\"Verified\"}" : "{\"code\":403,\"message\":\"Wrong code\"}";
    }

    /**
     * Adds the duration to the uid's play time; within ten minutes of its limit the answer counts
     * down, at the limit it stops the game. The token is "hb-" and the uid.
     */
    private String heartbeat(String uid, String gid, String token, String duration) {
        if (uid == null || gid == null || gid.equals("0")) {
            return "{\"code\":400,\"message\":\"Missing uid or gid\"}";
        }
        if (token != null && !token.isEmpty() && !token.equals("hb-" + uid)) {
            return "{\"code\":401,\"message\":\"Bad token\"}";
        }
        Integer before = played.get(uid);
        int total = (before == null ? 0 : before) + Integer.parseInt(duration);
        played.put(uid, total);
        Integer limit = playLimits.get(uid);
        String result = "\"token\":\"hb-" + uid + "\",\"interval\":60";
        if (limit == null || limit - total > 600) {
            return "{\"code\":200,\"result\":{" + result + "}}";
        } else if (total >= limit) {
            return "{\"code\":203,\"result\":{" + result + ",\"no_game_tip\":{\"title\":"
                    + "\"Time to rest\",\"content\":\"You have played " + total + " s today\"}}}";
        }
        return "{\"code\":202,\"result\":{" + result + ",\"countdown_tip\":\"Nearly over\","
                + "\"countdown_text\":\"The game stops in %d s\",\"countdown_seconds\":"
                + (limit - total) + "}}";
    }

    /**
     * Checks the signature (MD5 of token, client id, package and username joined with '&'); a
     * username asks for an SMS code, none signs the token's user in.
     */
    private static String oneKeyLogin(Map<String, String> params) throws IOException {
        String token = params.get("accessToken");
        if (token == null || token.isEmpty()) {
            return "{\"code\":401,\"message\":\"No access token\"}";
        }
        String username = params.get("username");
        String signed = token + "&" + params.get("clientId") + "&" + params.get("packageName")
                + "&" + username;
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
            if (!String.format("%032x", new java.math.BigInteger(1, digest)).equals(params.get("sign"))) {
                return "{\"code\":403,\"message\":\"Bad sign\"}";
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (username != null && !username.isEmpty()) {
            return "{\"code\":200,\"message\":" + quote("SMS code sent to " + username) + "}";
        }
        return "{\"code\":200,\"result\":{\"uid\":\"9" + Math.abs(token.hashCode() % 100000)
                + "\",\"state\":" + quote("st-" + token) + ",\"id_card_state\":0}}";
    }

    /** The coupons of the ladder (minimum order, amount off) that an order of the money can use. */
    private static String couponList(String uid, String money) {
        int value;
        try {
            value = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            return "{\"code\":400,\"message\":" + quote("Bad order money: " + money) + "}";
        }
        StringBuilder list = new StringBuilder();
        int[][] ladder = {{10, 2}, {50, 10}, {100, 25}};
        for (int[] step : ladder) {
            if (step[0] <= value) {
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":")
                        .append(quote(uid + "-c" + step[0])).append(",\"name\":")
                        .append(quote(step[1] + " off")).append(",\"amount\":\"").append(step[1])
                        .append("\",\"condition\":").append(quote("Orders from " + step[0]))
                        .append("}");
            }
        }
        return "{\"code\":200,\"result\":[" + list + "]}";
    }

    /** An order earns a tenth of the number in its id, as a coupon, once. */
    private static String couponQuota(String order) {
        String digits = order == null ? "" : order.replaceAll("\\D", "");
        int quota = digits.isEmpty() ? 0 : Integer.parseInt(digits) / 10;
        return quota > 0 ? String.valueOf(quota) : "";
    }

    private String couponInfo(String order) {
        String quota = couponQuota(order);
        int status = quota.isEmpty() ? 0 : claimedOrders.contains(order) ? 2 : 1;
        return "{\"order_id\":" + quote(order) + ",\"tip\":" + quote("Order " + order + " is paid")
                + ",\"quota\":" + quote(quota) + ",\"condition\":"
                + quote(quota.isEmpty() ? "" : "orders from " + quota) + ",\"period\":"
                + quote(quota.isEmpty() ? "" : "7 days") + ",\"status\":" + status + "}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StandInServer().baseUrl());
    }
}
