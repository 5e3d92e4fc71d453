package com.s.stubs;

import com.s.core.common.Config;
import com.s.core.common.Hash;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the SDK's API server (see README). It listens on loopback at the port of api_url
 * in the settings file and takes GET and POST at api_url + app key/name/platform id. A request whose
 * stoken does not match its fields and the app key is refused. idcardadd checks uid, name and idcard
 * and answers a real_name_status; any other name is an event, kept in events and acknowledged.
 * Answers are {"success": ..., "message": ..., "data": {...}}.
 */
public final class ApiServer {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final String appKey;
    private final String path;

    public ApiServer() throws IOException, JSONException {
        byte[] file = Files.readAllBytes(Paths.get("src/main/assets", Config.FILE));
        JSONObject settings = new JSONObject(new String(file, StandardCharsets.UTF_8));
        URI api = URI.create(settings.getString("api_url"));
        appKey = settings.getString("app_key");
        path = api.getPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), api.getPort()), 0);
        server.createContext(path, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String[] route = exchange.getRequestURI().getPath().substring(path.length()).split("/");
        byte[] body;
        try {
            body = answer(route, parse(query)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String[] route, Map<String, String> fields) throws JSONException {
        String stoken = fields.remove("stoken");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        String expected = Hash.digest(signed + Hash.digest(appKey + fields.get("stime")));
        if (route.length != 3 || !appKey.equals(route[0]) || !expected.equals(stoken)) {
            return reply(false, "bad signature", null);
        }
        String name = route[1];
        if (!"idcardadd".equals(name)) {
            events.add(name + " " + fields);
            return reply(true, "ok", null);
        }
        String idcard = fields.containsKey("idcard") ? fields.get("idcard") : "";
        if (isEmpty(fields.get("uid")) || isEmpty(fields.get("name")) || !isIdNumber(idcard)) {
            return reply(false, "invalid uid, name or idcard", null);
        }
        return reply(true, "ok", new JSONObject().put("real_name_status", "1"));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * 15 digits, or 17 digits and the ISO 7064 MOD 11-2 check character.
     */
    private static boolean isIdNumber(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    private static JSONObject reply(boolean success, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("success", success).put("message", message)
                .put("data", data == null ? new JSONObject() : data);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> fields = new TreeMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        System.out.println("API server replacement listening on " + server.server.getAddress());
    }
}
