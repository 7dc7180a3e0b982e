package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Rc4Cipher;

/**
 * Stand-in for the SDK's backend server, which can't be had here: a JDK HttpServer on loopback
 * that stores what the app uploads and answers from it. It registers devices (a user id and a token
 * per device id, with its device types and notification settings), takes gzipped signal uploads,
 * encrypted crash reports, event tokens and badge records, and tells its time. start() points the
 * app's endpoint setting (sdk.base.url) at it and routes the app's https requests (the server-clock
 * URL) to it.
 */
public final class BackendServer {
    private static volatile BackendServer current;
    private static boolean routed;

    public final HttpServer server;
    public final Map<String, Long> users = new HashMap<>();
    public final Map<String, List<JSONObject>> uploads = new HashMap<>();
    public final List<JSONObject> errors = new ArrayList<>();
    public final List<Object> events = new ArrayList<>();
    public final List<byte[]> badges = new ArrayList<>();
    public final List<JSONObject> registrations = new ArrayList<>();
    /** While true, every upload is refused with 503. */
    public volatile boolean refuse;
    /** Added to the time the server tells, to stand for a device clock that is off. */
    public volatile long clockSkewMillis;
    /** Given in each registration answer: the device types whose exits are reported, the daily window of
     * the signal notification ("HH:mm") and its title. */
    public final List<Long> deviceTypes = new ArrayList<>();
    public volatile String initialRange = "00:00";
    public volatile String finalRange = "23:59";
    public volatile String notificationName = "Offers nearby";

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/register", e -> answer(e, () -> register(json(body(e)))));
        server.createContext("/signals", e -> answer(e, () -> signals(json(gunzip(body(e))))));
        server.createContext("/errors", e -> answer(e, () -> errors(json(body(e)))));
        server.createContext("/events", e -> answer(e, () -> events(json(body(e)))));
        server.createContext("/badges", e -> answer(e, () -> badge(body(e))));
        server.createContext("/cdn-cgi/trace", e -> answer(e, () -> new JSONObject()
                .put("ts", String.format(java.util.Locale.ROOT, "%.3f", (System.currentTimeMillis() + clockSkewMillis) / 1000.0))));
    }

    public static synchronized BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        current = backend;
        System.setProperty("sdk.base.url", backend.baseUrl());
        if (!routed) {
            // https URLs go to the running stand-in over plain http.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(current.baseUrl() + url.getFile()).openConnection();
                }
            });
            routed = true;
        }
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("sdk.base.url");
    }

    private synchronized JSONObject register(JSONObject body) throws Exception {
        registrations.add(body);
        String id = body.optString("id");
        Long userId = users.get(id);
        if (userId == null) {
            userId = (long) users.size() + 1;
            users.put(id, userId);
        }
        return new JSONObject().put("mm", userId).put("token", "token-" + userId)
                .put("deviceTypes", new JSONArray(deviceTypes)).put("initialRange", initialRange)
                .put("finalRange", finalRange).put("notificationName", notificationName);
    }

    private synchronized JSONObject signals(JSONObject body) throws Exception {
        refuseIfAsked();
        String useCase = body.getString("useCase");
        JSONArray data = body.getJSONArray("data");
        List<JSONObject> stored = uploads.computeIfAbsent(useCase, k -> new ArrayList<>());
        for (int i = 0; i < data.length(); i++) {
            stored.add(new JSONObject(data.getString(i)));
        }
        return new JSONObject().put("stored", data.length());
    }

    /** Each error is a base64 frame: the RC4 text followed by the 4-byte key. */
    private synchronized JSONObject errors(JSONObject body) throws Exception {
        refuseIfAsked();
        JSONArray list = body.getJSONArray("errorList");
        for (int i = 0; i < list.length(); i++) {
            byte[] frame = Base64.getMimeDecoder().decode(list.getJSONObject(i).getString("error"));
            byte[] key = Arrays.copyOfRange(frame, frame.length - 4, frame.length);
            byte[] text = new Rc4Cipher().crypt(Arrays.copyOf(frame, frame.length - 4), key);
            errors.add(new JSONObject(new String(text, StandardCharsets.UTF_8)));
        }
        return new JSONObject().put("stored", list.length());
    }

    private synchronized JSONObject events(JSONObject body) throws Exception {
        refuseIfAsked();
        JSONArray list = body.getJSONArray("events");
        for (int i = 0; i < list.length(); i++) {
            events.add(list.get(i));
        }
        return new JSONObject().put("stored", list.length());
    }

    private synchronized JSONObject badge(byte[] body) throws Exception {
        refuseIfAsked();
        badges.add(body);
        return new JSONObject().put("stored", body.length);
    }

    private void refuseIfAsked() throws IOException {
        if (refuse) {
            throw new IOException("refused");
        }
    }

    private interface Handler {
        JSONObject handle() throws Exception;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        byte[] out;
        int status = 200;
        try {
            out = handler.handle().toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 503;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static JSONObject json(byte[] data) throws Exception {
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }
}
