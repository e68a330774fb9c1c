/*
 * Stand-in for the SDK's server at https://api.example: a small HTTP server
 * on 127.0.0.1 that keeps accounts, tokens, orders and reports in memory. ApiConnector sends the
 * project's https://api.example requests here. Each area's routes live in their own file.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

    /** The "code" of an answer to a request whose token the server has ended. */
    public static final int SESSION_INVALID = 401;

    /** Answers one request: the JSON body (empty for a GET) and the query parameters. */
    public interface Route {
        JSONObject handle(JSONObject body, Map<String, String> query) throws JSONException;
    }

    /** One request as the server received it. */
    public static class Received {
        public final String path;
        public final JSONObject body;

        Received(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Every request received, in order. */
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    /** Accounts by uid; each is the JSON that LoginAccount.fromJson reads, plus test marks. */
    public final Map<String, JSONObject> accounts = Collections.synchronizedMap(new HashMap<>());
    /** Live tokens and credentials, to the uid they belong to. */
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    /** Tokens ended on the server, as another device's login would end them. */
    public final Set<String> endedTokens = Collections.synchronizedSet(new HashSet<>());
    private final AtomicInteger nextId = new AtomicInteger(1000);

    public ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        ConfigRoutes.register(this);
        AccountRoutes.register(this);
        PayRoutes.register(this);
        AdRoutes.register(this);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int newId() {
        return nextId.incrementAndGet();
    }

    /** A new live token for the account with this uid. */
    public String issueToken(String uid) {
        String token = "t" + newId() + "-" + uid;
        tokens.put(token, uid);
        return token;
    }

    /** Ends a token: later requests that carry it are answered SESSION_INVALID. */
    public void endToken(String token) {
        tokens.remove(token);
        endedTokens.add(token);
    }

    /** The account that the body's "token" belongs to, or null. */
    public JSONObject accountFor(JSONObject body) {
        String uid = tokens.get(body.optString("token"));
        return uid == null ? null : accounts.get(uid);
    }

    /** The answer for a request whose "token" was ended, or null when it wasn't. */
    public JSONObject sessionCheck(JSONObject body) throws JSONException {
        return endedTokens.contains(body.optString("token")) ? fail(SESSION_INVALID, "session invalid") : null;
    }

    public List<Received> received(String path) {
        List<Received> found = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    public static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            String text = bytes.toString(StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            received.add(new Received(path, body));
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                answer = fail(404, "no route " + path).toString();
            } else {
                answer = route.handle(body, query).toString();
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"code\":400,\"msg\":\"bad json\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
