// Stand-in for the app's backend (conn/Api.java's mobileAPI), which cannot be had: a small HTTP server on loopback
// that answers every path Api builds from in-memory state seeded from /stubserver/seed.json, serves its own
// placeholder media and takes the report-a-problem web-to-case form.
package com.quadedex.ufa.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The seeded athlete whom the sign-in stand-ins' identities below belong to. */
    public static final String SIGNED_IN_ATHLETE = "mia-hansen";
    public static final String FACEBOOK_TOKEN = "stub-facebook-token";
    public static final String FACEBOOK_ID = "100001";
    public static final String TWITTER_TOKEN = "stub-twitter-token";
    public static final String TWITTER_SECRET = "stub-twitter-secret";
    public static final String INSTAGRAM_TOKEN = "stub-instagram-token";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final String seed;
    private volatile StubState state;
    private static StubServer shared;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Object[]> forced = new ArrayList<>(); // {prefix, isHttp, value, remaining}
    private final List<String> requests = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("/stubserver/seed.json is not on the class path");
            }
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            state = new StubState(base, seed);
        }
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1 at port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The one server of a test run or of the start, on a free port, with the app's settings ufa.domain and
     * ufa.reportProblemUrl pointed at it (they must be set before the app's Api class is first used).
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("ufa.domain", shared.baseUrl());
            System.setProperty("ufa.reportProblemUrl", shared.baseUrl() + "servlet/servlet.WebToCase?encoding=UTF-8");
        }
        return shared;
    }

    /** Back to the seeded state, with no forced answers and no logged requests. */
    public synchronized void reset() {
        forced.clear();
        requests.clear();
        state = new StubState(base, seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the value for system property ufa.domain. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ for tests

    /** The next answer(s) of paths starting with pathPrefix (e.g. "messageThreads") carry this resultCode. */
    public void failNext(String pathPrefix, int resultCode) {
        failNext(pathPrefix, resultCode, 1);
    }

    public synchronized void failNext(String pathPrefix, int resultCode, int times) {
        forced.add(new Object[] {pathPrefix, false, resultCode, times});
    }

    /** The next answer(s) of paths starting with pathPrefix get this HTTP status and no JSON; 0 drops the connection. */
    public void httpErrorNext(String pathPrefix, int status) {
        // HttpURLConnection sends a GET whose connection dropped once more, so a drop takes two answers.
        httpErrorNext(pathPrefix, status, status == 0 ? 2 : 1);
    }

    public synchronized void httpErrorNext(String pathPrefix, int status, int times) {
        forced.add(new Object[] {pathPrefix, true, status, times});
    }

    /** Every request so far, as path?rawQuery without the leading "/mobileAPI/" (or "/"). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** A fresh session key for the account of an athlete (made if none signed in yet). */
    public String signIn(String athleteId) {
        synchronized (state) {
            return state.newSession(state.accountOfAthlete(athleteId));
        }
    }

    /** The posts of an athlete, all kinds, newest first, as the feeds show them. */
    public List<JsonObject> postsOf(String athleteId) {
        synchronized (state) {
            return state.postsWhere(p -> StubState.str(p, "athlete").equals(athleteId));
        }
    }

    /** Messages in an athlete's "inbox", "trash" or "sent", newest first (blocked senders left out). */
    public List<JsonObject> messagesOf(String athleteId, String folder) {
        return state.messagesOf(athleteId, folder);
    }

    /** Report-a-problem forms posted to servlet/servlet.WebToCase, fields as sent. */
    public List<Map<String, String>> reports() {
        synchronized (state) {
            return new ArrayList<>(state.reports);
        }
    }

    /** reportIOC calls kept: from (athlete or account id), subject, content. */
    public List<Map<String, String>> iocReports() {
        synchronized (state) {
            return new ArrayList<>(state.iocReports);
        }
    }

    /** Device tokens from updateToken, by athlete id (or account id of a plain account). */
    public Map<String, String> deviceTokens() {
        synchronized (state) {
            return new LinkedHashMap<>(state.deviceTokens);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = Forms.unescape(ex.getRequestURI().getRawPath().replace("+", "%2B"));
            String rawQuery = ex.getRequestURI().getRawQuery();
            boolean api = path.startsWith("/mobileAPI/");
            String rel = path.substring(api ? "/mobileAPI/".length() : 1);
            Object[] force = take(rel, rawQuery);
            if (force != null && (Boolean) force[1] && (Integer) force[2] == 0) {
                // status 0: the connection is dropped unanswered, which the app takes for no network
                ex.close();
            } else if (force != null && (Boolean) force[1]) {
                send(ex, (Integer) force[2], "text/plain", ("forced HTTP " + force[2]).getBytes(StandardCharsets.UTF_8));
            } else if (api) {
                StubState.Reply reply;
                if (force != null) {
                    reply = new StubState.Reply((Integer) force[2], "forced result", null);
                } else if (rel.equals("createPost")) {
                    reply = createPost(ex, body, Forms.decode(rawQuery));
                } else {
                    Map<String, String> params = Forms.decode(rawQuery);
                    params.putAll(formBody(ex, body));
                    reply = state.call(rel, params);
                }
                JsonObject result = new JsonObject();
                result.addProperty("resultCode", reply.code);
                result.addProperty("msg", reply.msg);
                JsonObject envelope = new JsonObject();
                envelope.add("result", result);
                if (reply.data != null) {
                    envelope.add("data", reply.data);
                }
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else if (rel.startsWith("media/")) {
                media(ex, rel.substring("media/".length()));
            } else if (rel.equals("servlet/servlet.WebToCase")) {
                Map<String, String> form = Forms.decode(rawQuery);
                form.putAll(formBody(ex, body));
                synchronized (state) {
                    state.reports.add(form);
                }
                send(ex, 200, "text/html; charset=UTF-8", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (rel.startsWith("web/")) {
                String page = "<html><body><p>" + rel.substring(4).replace("<", "&lt;") + "</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Logs the request and takes one forced answer whose prefix matches, if any. */
    private synchronized Object[] take(String rel, String rawQuery) {
        requests.add(rawQuery == null ? rel : rel + "?" + rawQuery);
        for (Iterator<Object[]> it = forced.iterator(); it.hasNext(); ) {
            Object[] f = it.next();
            if (rel.startsWith((String) f[0])) {
                int left = (Integer) f[3] - 1;
                if (left <= 0) {
                    it.remove();
                } else {
                    f[3] = left;
                }
                return f;
            }
        }
        return null;
    }

    /** Fields of a form-urlencoded or multipart body (text parts only). */
    private static Map<String, String> formBody(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> out = new LinkedHashMap<>();
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            for (Forms.Part part : Forms.multipart(body, type)) {
                if (part.filename == null) {
                    out.put(part.name, part.text());
                }
            }
        } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            out.putAll(Forms.decode(new String(body, StandardCharsets.UTF_8)));
        }
        return out;
    }

    private StubState.Reply createPost(HttpExchange ex, byte[] body, Map<String, String> query) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String key = query.getOrDefault("sessionKey", "");
        String content = "";
        Forms.Part file = null;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            for (Forms.Part part : Forms.multipart(body, type)) {
                if (part.name.equals("sessionKey")) {
                    key = part.text();
                } else if (part.name.equals("content")) {
                    content = part.text();
                } else if (part.name.equals("FileData") && part.data.length > 0) {
                    file = part;
                }
            }
        }
        return file == null ? state.createPost(key, content, null, null, null)
                : state.createPost(key, content, file.filename, file.contentType, file.data);
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (state) {
            bytes = state.uploads.get(name);
            type = state.uploadTypes.get(name);
        }
        String lower = name.toLowerCase();
        if (bytes == null && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) {
            bytes = Forms.png(name);
            type = "image/png";
        } else if (bytes == null && lower.endsWith(".mp4")) {
            bytes = Forms.video();
            type = "video/mp4";
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such media".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }
}
