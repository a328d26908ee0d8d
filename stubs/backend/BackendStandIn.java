/*
 * Stand-in for the app's backend (apic.php, which can't be had here): an HTTP server on 127.0.0.1
 * with in-memory state for the actions the app calls. Each call is POST ?action=NAME with the form
 * field jsonData; a refused call answers 4xx with {"error": "..."}. It verifies no Google or Amazon
 * token and no purchase, so nobody is paid unless a test's own call edits an account's user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendStandIn {
    /** A registered device's request, by device id. */
    public final Map<Long, JsonObject> devices = new HashMap<>();
    /** An open session by its open key: close_key, device_id and, for an account, email. */
    public final Map<String, JsonObject> sessions = new HashMap<>();
    /** An account by email: password and the user the sign-in answers with. */
    public final Map<String, JsonObject> accounts = new HashMap<>();
    /** The playback events per "deviceId/videoId", oldest first. */
    public final Map<String, JsonArray> events = new HashMap<>();
    private final Map<String, String> emailLogins = new HashMap<>();
    private final Map<String, String> articles = new HashMap<>();
    private final HttpServer server;

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendStandIn() throws IOException {
        articles.put("terms_of_services", "<h1>Terms of Service</h1><p>Videos are for personal use only.</p>");
        articles.put("privacy_policy", "<h1>Privacy Policy</h1><p>We keep only your email and your device id.</p>");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Engine/apic/apic.php/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Seeds an account that can sign in with a password; its user is unpaid. */
    public synchronized JsonObject addAccount(String email, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", accounts.size() + 1);
        user.addProperty("paid", 0);
        JsonObject account = new JsonObject();
        account.addProperty("password", password);
        account.add("user", user);
        accounts.put(email, account);
        return user;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getQuery().replace("action=", "");
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonObject answer;
        try {
            String data = URLDecoder.decode(form.replaceFirst("^jsonData=", ""), "UTF-8");
            answer = answer(action, data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject());
        } catch (Refused e) {
            code = e.code;
            answer = new JsonObject();
            answer.addProperty("error", e.getMessage());
        }
        System.out.println("backend: " + action + " -> " + code + " " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String action, JsonObject req) throws Refused {
        JsonObject answer = new JsonObject();
        switch (action) {
            case "RegisterDevice":
                long deviceId = devices.size() + 1;
                devices.put(deviceId, req);
                answer.addProperty("device_id", deviceId);
                return answer;
            case "LoginAnonymous":
                return openSession(device(req), null);
            case "LoginWithSocial":
                String social = req.get("platform").getAsString() + ":" + req.get("token").getAsString();
                if (!accounts.containsKey(social)) addAccount(social, UUID.randomUUID().toString());
                return openSession(device(req), social);
            case "StartLoginWithEmail":
                String loginId = UUID.randomUUID().toString();
                emailLogins.put(loginId, req.get("email").getAsString());
                answer.addProperty("login_id", loginId);
                return answer;
            case "LoginWithEmail":
                String email = emailLogins.remove(req.get("login_id").getAsString());
                if (email == null) throw new Refused(401, "Unknown login");
                if (!accounts.containsKey(email)) addAccount(email, UUID.randomUUID().toString());
                return openSession(0, email);
            case "LoginWithPassword":
                JsonObject account = accounts.get(req.get("email").getAsString());
                if (account == null || !account.get("password").getAsString().equals(req.get("password").getAsString())) {
                    throw new Refused(401, "Wrong email or password");
                }
                return openSession(0, req.get("email").getAsString());
            case "LoginWithStoredSession":
                JsonObject stored = session(req);
                JsonElement subscription = req.get("google_subscription");
                if (stored.has("email") && subscription != null && !subscription.getAsString().isEmpty()) {
                    accounts.get(stored.get("email").getAsString()).add("google_subscription", subscription);
                }
                return clientKey(req.get("open_key").getAsString(), stored);
            case "EditPersonalData":
                session(req).add("language", req.get("language"));
                answer.addProperty("time", System.currentTimeMillis() / 1000);
                return answer;
            case "GetArticle":
                String article = articles.get(req.get("name").getAsString());
                if (article == null) throw new Refused(404, "No such article");
                answer.addProperty("description", article);
                return answer;
            case "VideoStarted": case "VideoPlaying": case "VideoPaused": case "VideoResumed":
            case "VideoSeeked": case "VideoFinished": case "VideoLocked":
                long device = device(req);
                JsonArray recorded = events.computeIfAbsent(device + "/" + req.get("id").getAsLong(), k -> new JsonArray());
                recorded.add(action);
                answer.add("events", recorded);
                return answer;
            default:
                throw new Refused(400, "Unknown action " + action);
        }
    }

    private long device(JsonObject req) throws Refused {
        JsonElement id = req.has("device_id") ? req.get("device_id") : req.get("deviceId");
        if (id == null || id.getAsString().isEmpty() || !devices.containsKey(id.getAsLong())) {
            throw new Refused(400, "Unknown device");
        }
        return id.getAsLong();
    }

    private JsonObject session(JsonObject req) throws Refused {
        JsonObject session = sessions.get(req.get("open_key").getAsString());
        if (session == null || !session.get("close_key").equals(req.get("close_key"))) {
            throw new Refused(401, "Session expired");
        }
        return session;
    }

    private JsonObject openSession(long deviceId, String email) {
        String openKey = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("close_key", UUID.randomUUID().toString());
        session.addProperty("device_id", deviceId);
        if (email != null) session.addProperty("email", email);
        sessions.put(openKey, session);
        return clientKey(openKey, session);
    }

    private JsonObject clientKey(String openKey, JsonObject session) {
        JsonObject key = new JsonObject();
        key.addProperty("open_key", openKey);
        key.add("close_key", session.get("close_key"));
        if (session.has("email")) key.add("user", accounts.get(session.get("email").getAsString()).get("user"));
        return key;
    }
}
