/* Stand-in for the app's backend (not available): a small working server in plain Java
 * (com.sun.net.httpserver + Gson) answering the paths of IApiService with the envelope
 * {"ec": int, "em": String, "data": ...}, its state in memory (State, seeded from
 * /server/seed.json). Start it from a test with `String url = new Server().start();` and point the
 * app at it (system property BaseApplication.HOST_PROPERTY = url).
 *
 * What exists (one class per area registers its paths; add an area by writing XxxApi with a static
 * install(Server) and one line in the Server(State) constructor):
 * - AuthApi:   auth/is_phone_exist.json, auth/send_verify_code.json, auth/verify_code.json,
 *              auth/register.json, auth/login.json, auth/logout.json
 * - UserApi:   user/profile.json
 * - TeamApi:   team/create.json, team/player_join.json, team/is_team_full.json, user/my_teams.json,
 *              match/my_teams.json
 * - CommonApi: common/app_update.json, the offered release's file (GET apps/FILE)
 * - Pages:     the web pages the app's web views load (GET, plain HTML)
 * - Pictures:  the pictures the server names (GET pics/PATH, a placeholder each)
 * - OssApi:    PUT and GET /{key}: the object store that the publish screen uploads to
 * Front takes the connections at the server's port and hands each request on to the JDK's server.
 * Own addresses: the seeds name this server's pictures, pages and files by their path from its root
 * ("/pics/team/s111.png", "/page/match_notice.htm?..."), since its address is known only once
 * started; each string of an answer's data that names a GET path of this server so is sent as this
 * server's address of it (the pages' HTML keeps the path, which a web view resolves the same way).
 * Token rule: a route registered with withToken checks the form (or query) field "token"; a
 * missing or unknown token is answered with ec 402 (TOKEN_INVALID), which the app's
 * ApiConverterFactory turns into TokenNotExistException. Tokens are issued by register and login
 * and dropped by logout.
 * Failures: ec 400 (BAD_REQUEST) for a missing or malformed field, ec 403 (REFUSED) for a request
 * the state refuses (wrong password, wrong code, phone taken, ...); em says why. A path that is not
 * registered gets HTTP 404, a wrong method HTTP 405.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {

    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int TOKEN_INVALID = 402;
    public static final int REFUSED = 403;

    /** Answers one call: returns the envelope's data (null for none) or throws Fail. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused call: answered with this ec and em. */
    public static final class Fail extends RuntimeException {
        public final int ec;

        public Fail(int ec, String em) {
            super(em);
            this.ec = ec;
        }
    }

    /** An answer sent as it is (HTTP 200 with these bytes) instead of the JSON envelope, e.g. a file. */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its form (and query) fields and, on a token route, the caller. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        /** The logged-in user on a withToken route, else null. */
        public final State.User user;
        public final String token;
        /** The request's Content-Type, or null. */
        public final String contentType;
        /** The raw body of a multipart request (form bodies are parsed into params instead), else null. */
        public final byte[] body;

        Call(String path, Map<String, String> params, State.User user, String token, String contentType, byte[] body) {
            this.path = path;
            this.params = params;
            this.user = user;
            this.token = token;
            this.contentType = contentType;
            this.body = body;
        }

        /** The field's value, or null when it was not sent. */
        public String param(String name) {
            return params.get(name);
        }

        /** The field's value; a missing or empty field is a BAD_REQUEST. */
        public String required(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(BAD_REQUEST, "缺少参数" + name);
            }
            return value.trim();
        }

        /** The field as an int; missing or empty gives def, anything else not a number is a BAD_REQUEST. */
        public int intParam(String name, int def) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(BAD_REQUEST, "参数" + name + "不是数字");
            }
        }
    }

    private static final class Route {
        final String method;
        final boolean withToken;
        final Handler handler;

        Route(String method, boolean withToken, Handler handler) {
            this.method = method;
            this.withToken = withToken;
            this.handler = handler;
        }
    }

    private final State state;
    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** GET routes of every path under a prefix, by prefix. */
    private final Map<String, Route> under = new ConcurrentHashMap<>();
    private HttpServer http;
    private Front front;
    private ExecutorService executor;
    private String baseUrl;

    /** A server on a fresh State loaded from /server/seed.json. */
    public Server() {
        this(State.fromSeed());
    }

    public Server(State state) {
        this.state = state;
        // The areas; each registers its own paths.
        AuthApi.install(this);
        UserApi.install(this);
        TeamApi.install(this);
        CommonApi.install(this);
        HomeApi.install(this);
        VideoApi.install(this);
        MessageApi.install(this);
        ServiceApi.install(this);
        MyApi.install(this);
        WalletApi.install(this);
        CityApi.install(this);
        PublicApi.install(this);
        EventApi.install(this);
        MatchApi.install(this);
        Pages.install(this);
        Pictures.install(this);
    }

    public State state() {
        return state;
    }

    /** POST route without a token. */
    public void post(String path, Handler handler) {
        routes.put(path, new Route("POST", false, handler));
    }

    /** POST route whose "token" field must name a logged-in user (else ec 402). */
    public void postWithToken(String path, Handler handler) {
        routes.put(path, new Route("POST", true, handler));
    }

    /** GET route without a token. */
    public void get(String path, Handler handler) {
        routes.put(path, new Route("GET", false, handler));
    }

    /** GET route of every path that starts with prefix (e.g. "pics/"), where no route of its own is. */
    public void getUnder(String prefix, Handler handler) {
        under.put(prefix, new Route("GET", false, handler));
    }

    private Route route(String path) {
        Route route = routes.get(path);
        for (Map.Entry<String, Route> e : under.entrySet()) {
            if (route == null && path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return route;
    }

    /** The data with each string that names a GET path of this server from its root turned into its address here. */
    private JsonElement addresses(JsonElement data) {
        if (data.isJsonArray()) {
            JsonArray array = data.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, addresses(array.get(i)));
            }
        } else if (data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                e.setValue(addresses(e.getValue()));
            }
        } else if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() && data.getAsString().startsWith("/")) {
            String path = data.getAsString().substring(1);
            Route route = route(path.split("\\?", 2)[0]);
            if (route != null && "GET".equals(route.method)) {
                return new JsonPrimitive(url() + path);
            }
        }
        return data;
    }

    /** Starts on 127.0.0.1 at a free port; returns the base URL, e.g. "http://127.0.0.1:40123/". */
    public synchronized String start() {
        if (http != null) {
            return baseUrl;
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            executor = Executors.newCachedThreadPool();
            front = new Front(http.getAddress(), executor);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + front.port() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (http != null) {
            try {
                front.close();
            } catch (IOException ignored) {
                // closed already
            }
            http.stop(0);
            executor.shutdownNow();
            http = null;
            baseUrl = null;
        }
    }

    /** The base URL while started, else null. */
    public synchronized String url() {
        return baseUrl;
    }

    /** The last verify code sent to this phone (any type), or null: what the user would read in the SMS. */
    public String lastVerifyCode(String phone) {
        synchronized (state) {
            return state.lastCode(phone);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            boolean put = "PUT".equals(exchange.getRequestMethod());
            if (OssApi.serve(this, exchange, put ? readAll(exchange.getRequestBody()) : null)) {
                return;
            }
            Route route = route(path);
            if (route == null) {
                send(exchange, 404, "no such path: " + path);
                return;
            }
            if (!route.method.equals(exchange.getRequestMethod())) {
                send(exchange, 405, route.method + " only");
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = null;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/")) {
                raw = readAll(exchange.getRequestBody());
            }
            JsonObject envelope = new JsonObject();
            Raw rawAnswer = null;
            synchronized (state) {
                try {
                    State.User user = null;
                    String token = params.get("token");
                    if (route.withToken) {
                        user = state.userForToken(token);
                        if (user == null) {
                            throw new Fail(TOKEN_INVALID, "token无效，请重新登录");
                        }
                    }
                    Object data = route.handler.handle(new Call(path, params, user, token, type, raw));
                    if (data instanceof Raw) {
                        rawAnswer = (Raw) data;
                    }
                    envelope.addProperty("ec", OK);
                    envelope.addProperty("em", "成功");
                    if (data != null) {
                        envelope.add("data", addresses(gson.toJsonTree(data)));
                    }
                } catch (Fail fail) {
                    envelope.addProperty("ec", fail.ec);
                    envelope.addProperty("em", fail.getMessage());
                }
            }
            if (rawAnswer != null) {
                exchange.getResponseHeaders().set("Content-Type", rawAnswer.contentType);
                exchange.sendResponseHeaders(200, rawAnswer.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(rawAnswer.bytes);
                }
                return;
            }
            byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts a server and prints its URL; runs until the process is stopped. */
    public static void main(String[] args) {
        System.out.println(new Server().start());
    }
}
