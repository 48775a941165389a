/*
 * Stand-in for the school platform the app talks to over HTTP. One process on the JDK's
 * com.sun.net.httpserver serves the paths of every app host on one port; its state lives in memory,
 * seeded from seed.json beside this folder (or on the class path). Endpoint handlers are in
 * Endpoints (and the *Endpoints beside it); the data and sessions in Store.
 *
 * Start: java -cp <test classes>:<gson> server.PlatformServer [port] [seed.json]   (port 8080, the app's default host)
 * In tests: PlatformServer s = PlatformServer.start(0); ... s.port(); ... s.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler answers a request with an object written as JSON (a String or byte[] is sent as is). */
    interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by handlers to answer with an HTTP error status and a JSON message. */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path variables, parameters of query and body (form or JSON), headers. */
    static class Request {
        final HttpExchange ex;
        final String method;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        /** the files of a multipart body (its text parts go to params): their names and contents */
        final List<String> fileNames = new ArrayList<>();
        final List<byte[]> files = new ArrayList<>();
        JsonElement json;
        /** the HTTP status of the answer; a handler sets another success status (201 Created) */
        int status = 200;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (body.startsWith("{") || body.startsWith("[")) {
                json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                }
            } else {
                parseForm(body, params);
            }
        }

        private void parseMultipart(String raw, String boundary) {
            for (String part : raw.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.endsWith("\r\n")) continue;
                String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    fileNames.add(file.group(1));
                    files.add(content);
                } else if (name.find()) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** host[:port] the client used to reach this server, for URLs pointing back at it. */
        String host() {
            String h = header("Host");
            return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        }

        String cookie(String name) {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all != null) {
                for (String line : all) {
                    for (String c : line.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                    }
                }
            }
            return null;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean match(Request req, String[] path) {
            if (!(method.equals("*") || method.equals(req.method)) || path.length != parts.length) return false;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return false;
                }
            }
            req.vars.putAll(vars);
            return true;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Handler> openMethods = new HashMap<>();
    final Store store;

    private PlatformServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        route("*", "open/api", this::openApi);
        Endpoints.register(this);
        ContactEndpoints.register(this);
        AppEndpoints.register(this);
        ClassEndpoints.register(this);
        SchoolEndpoints.register(this);
        DocumentEndpoints.register(this);
        MailEndpoints.register(this);
        ElectiveEndpoints.register(this);
        DiskEndpoints.register(this);
        MessageEndpoints.register(this);
    }

    /** Starts on the given port (0: any free port) with the seed found beside or on the class path. */
    public static PlatformServer start(int port) throws IOException {
        return start(port, Store.load(null));
    }

    public static PlatformServer start(int port, Store store) throws IOException {
        PlatformServer s = new PlatformServer(port, store);
        s.http.start();
        return s;
    }

    /** The push token the user's device sent at login: where a push for the user goes. */
    public String deviceToken(String uid) {
        return store.user(uid).deviceToken;
    }

    /** The captcha last sent to a mobile (the text of the SMS). */
    public String captchaSent(String mobile) {
        return store.captchas.get(mobile);
    }

    /** The new password last sent to a mobile (SMS) or e-mail address for a forgotten password. */
    public String passwordSent(String address) {
        return store.passwordsSent.get(address);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Adds a route; the pattern is a path without the leading slash, {name} matching one segment. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /**
     * Adds a method of the open interface (UrlConfig.BaseConfig: "open/api?appkey=..&method=NAME");
     * its answer goes to the client as "data" of {code, statusCode, data}.
     */
    void open(String name, Handler handler) {
        openMethods.put(name, handler);
    }

    private Object openApi(Request req) throws Exception {
        Handler h = openMethods.get(req.param("method"));
        if (h == null) throw new HttpError(404, "no such method: " + req.param("method"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("statusCode", 0);
        m.put("data", h.handle(req));
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Request req = new Request(ex);
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String[] segs = path.split("/");
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], "UTF-8");
            Route found = null;
            for (Route r : routes) {
                if (r.match(req, segs)) {
                    found = r;
                    break;
                }
            }
            if (found == null) throw new HttpError(404, "no such path: " + ex.getRequestMethod() + " /" + path);
            synchronized (store) { // one request at a time changes or reads the state
                out = found.handler.handle(req);
            }
            status = req.status;
        } catch (HttpError e) {
            status = e.status;
            out = message(false, e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = message(false, String.valueOf(e));
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** {success, message}: the plain result the app's Result/MsgResult beans read. */
    static Map<String, Object> message(boolean success, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("success", success);
        if (message != null) m.put("message", message);
        return m;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].isEmpty()) continue;
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PlatformServer s = start(port, Store.load(args.length > 1 ? args[1] : null));
        System.out.println("platform server listening on port " + s.port());
    }
}
