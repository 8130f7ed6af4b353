/*
 * Replacement for the HeatTreasure app's backend, which is not in the project. Written for this project from
 * the app's callers (see the notes on endpoints): it answers /<service>/<methodName> for the services pay,
 * payment, repair, estate and spm, and /rlb/interfacte/InterfacteAction/<name> for the old ui version (its own
 * calls in UiHandlers, the others by the pay handlers of the same name), with the envelope {"code","msg","data"}
 * read by the app. State is an in-memory store seeded from seed.json.
 * The outside lottery and express services are answered too (OutsideHandlers, /apiplus/ and /kuaidi100/).
 * The SMS gateway is outside: check codes are written to stderr and kept in the store (Store.lastCheckCode).
 * Run: java com.bm.heattreasure.server.HeatServer [port] (default 8090, loopback only); tests: start(0) / stop().
 */
package com.bm.heattreasure.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HeatServer {

    /** One endpoint: reads the call, works on the store, answers ok(..) or fail(..). */
    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    /** A reply before it is put in the envelope; the code comes from the service unless given. */
    static final class Reply {
        final boolean ok;
        final String msg;
        final JsonElement data;
        final Integer code;

        Reply(boolean ok, String msg, JsonElement data, Integer code) {
            this.ok = ok;
            this.msg = msg;
            this.data = data;
            this.code = code;
        }
    }

    /** What a client keeps between calls through the JSESSIONID cookie. */
    static final class Session {
        final String id;
        /** check codes sent in this session, "type:phone" -> code */
        final Map<String, String> sentCodes = new HashMap<>();
        /** when each of those codes was sent */
        final Map<String, Long> sentAt = new HashMap<>();
        String lastSentKey;
        /** "type:phone" keys whose code was confirmed in this session */
        final Set<String> verified = new HashSet<>();

        Session(String id) {
            this.id = id;
        }
    }

    /** One request: merged parameters, uploaded file parts, the session and the store. */
    static final class Call {
        final HttpExchange exchange;
        final String service;
        final String name;
        final Map<String, String> params;
        final Map<String, byte[]> files;
        final Session session;
        final Store store;

        Call(HttpExchange exchange, String service, String name, Map<String, String> params,
             Map<String, byte[]> files, Session session, Store store) {
            this.exchange = exchange;
            this.service = service;
            this.name = name;
            this.params = params;
            this.files = files;
            this.session = session;
            this.store = store;
        }

        /** A parameter, trimmed; "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int intP(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Absolute URL of a path served here ("/files/x.png"), built from the Host the client used. */
        String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) {
                return path == null ? "" : path;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            return "http://" + host + path;
        }

        Reply ok(JsonElement data, String msg) {
            return new Reply(true, msg, data, null);
        }

        Reply ok(JsonElement data) {
            return ok(data, "操作成功");
        }

        Reply fail(String msg) {
            return new Reply(false, msg, null, null);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int FAIL_CODE = 0;
    private static final String COOKIE = "JSESSIONID";
    private static final String UI_PREFIX = "/rlb/interfacte/InterfacteAction/";
    private static final String UI_BARE_PREFIX = "/interfacte/InterfacteAction/";
    /** The calls of ui.activity.TestActivity: /YN/mobile/Code/sendCheckNum and /YN/mobile/AppUser/register. */
    private static final String YN_PREFIX = "/YN/mobile/";

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, Integer> SUCCESS = new HashMap<>();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    /** The raw query of the last call to each path ("" without one), for tests: what a call put in its URL. */
    private static final Map<String, String> LAST_QUERY = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static Store store;

    static {
        SUCCESS.put("pay", 1);
        SUCCESS.put("payment", 200);
        SUCCESS.put("repair", 200);
        SUCCESS.put("estate", 200);
        SUCCESS.put("spm", 200);
        SUCCESS.put("wechat", 200);
        SUCCESS.put("pay/getOrderInfoList", 200);
        SUCCESS.put("spm/UpdateCashCount", 1);
        SUCCESS.put("ui", 1);
        SUCCESS.put("yn", 1);
        AccountHandlers.register();
        ContentHandlers.register();
        BillHandlers.register();
        RepairHandlers.register();
        EstateHandlers.register();
        ShopHandlers.register();
        UiHandlers.register();
    }

    private HeatServer() {
    }

    static void on(String service, String name, Handler handler) {
        ROUTES.put(service + "/" + name, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        System.err.println("HeatServer listening on http://127.0.0.1:" + start(port));
    }

    /** Starts the server on loopback with a freshly seeded store; port 0 takes any free port. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = Store.load();
        SESSIONS.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", HeatServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The raw query of the last call to a path ("/pay/login"), for tests; "" when it had none or was not called. */
    public static String lastQuery(String path) {
        return LAST_QUERY.getOrDefault(path, "");
    }

    /** The running server's store, for tests (e.g. store().lastCheckCode(phone)). */
    public static Store store() {
        return store;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/download/")) {
                byte[] bytes = store.file(path.substring(path.lastIndexOf('/') + 1));
                send(ex, bytes == null ? 404 : 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", bytes == null ? new byte[0] : bytes);
                return;
            }
            if (path.startsWith("/news/")) {
                String html = ContentHandlers.newsPage(store, path.substring("/news/".length()));
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/apiplus/") || path.startsWith("/kuaidi100/")) {
                Map<String, String> query = new LinkedHashMap<>();
                parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
                String json = OutsideHandlers.answer(path, query);
                send(ex, json == null ? 404 : 200, "application/json; charset=UTF-8",
                        (json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String service;
            String name;
            if (path.startsWith(UI_PREFIX) || path.startsWith(UI_BARE_PREFIX)) {
                name = path.substring(path.indexOf(UI_BARE_PREFIX) + UI_BARE_PREFIX.length());
                service = ROUTES.containsKey("ui/" + name) ? "ui" : "pay";
            } else if (path.startsWith(YN_PREFIX)) {
                service = "yn";
                name = path.substring(YN_PREFIX.length());
            } else {
                String[] parts = path.split("/");
                if (parts.length != 3) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                service = parts[1];
                name = parts[2];
            }
            Handler handler = ROUTES.get(service + "/" + name);
            if (handler == null) {
                send(ex, 404, "text/plain", ("no endpoint " + service + "/" + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            LAST_QUERY.put(path, Objects.toString(ex.getRequestURI().getRawQuery(), ""));
            readBody(ex, params, files);
            Session session = session(ex);
            Reply reply;
            synchronized (store) {
                try {
                    reply = handler.handle(new Call(ex, service, name, params, files, session, store));
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = new Reply(false, "服务器错误: " + e.getMessage(), null, null);
                }
            }
            JsonObject envelope = new JsonObject();
            int code = reply.code != null ? reply.code : reply.ok ? successCode(service, name) : FAIL_CODE;
            envelope.addProperty("code", code);
            envelope.addProperty("msg", reply.msg == null ? "" : reply.msg);
            if (reply.data == null) {
                envelope.addProperty("data", "");
            } else {
                envelope.add("data", reply.data);
            }
            System.err.println("[HeatServer] " + ex.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + code);
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int successCode(String service, String name) {
        Integer c = SUCCESS.get(service + "/" + name);
        return c != null ? c : SUCCESS.get(service);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Session session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && SESSIONS.containsKey(kv[1])) {
                    return SESSIONS.get(kv[1]);
                }
            }
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) {
            id.append(String.format("%02X", x));
        }
        Session s = new Session(id.toString());
        SESSIONS.put(s.id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.id + "; Path=/; HttpOnly");
        return s;
    }

    private static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    /** URL-decodes a form value; a malformed escape is kept as sent. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), params, files);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded") || type.isEmpty()) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    /** Splits a multipart body on its boundary: text parts go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentStart = headerEnd + 4;
                int contentEnd = Math.max(contentStart, next - 2); // CRLF before the boundary
                String name = headerValue(headers, "name");
                String filename = headerValue(headers, "filename");
                if (name != null) {
                    byte[] content = new byte[contentEnd - contentStart];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    if (filename != null) {
                        files.put(name, content);
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(key)) {
                    return kv[1].replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
