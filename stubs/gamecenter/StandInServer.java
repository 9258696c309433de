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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

        int status = 200;
        String json;
        if (path.equals("ad/track")) {
            // An ad tracking beacon: it echoes the event it counted.
            json = "{\"code\":200,\"event\":" + quote(params.get("event")) + "}";
        } else if (path.equals("user/idcard-state")) {
            String uid = params.get("uid");
            Integer state = uid == null ? null : idCardStates.get(uid);
            json = "{\"code\":200,\"result\":{\"id_card_state\":" + (state == null ? 0 : state)
                    + ",\"page\":" + quote(baseUrl() + "realname.html?uid=" + uid)
                    + ",\"from\":\"idcard\"}}";
        } else {
            status = 404;
            json = "{\"code\":404,\"message\":\"no such path\"}";
        }
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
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
