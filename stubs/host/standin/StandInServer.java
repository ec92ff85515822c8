package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, whose hosts in the code are placeholders: one small HTTP server (JDK only) on a
 * loopback port, for the tests and the launcher. {@link #start()} also sets the one server setting, the system
 * property {@code airc.server}, so every server URL of the app points here.
 *
 * Business calls arrive as NetRequestUtil sends them: POST JSON {apiName, actionCode, version, data, userid, guestid,
 * sid}; the answer is {code, msg, data}, code 200 on success. Each area registers its calls by apiName, and raw routes
 * (weather GETs, the chat stream, uploads and downloads) by path prefix. Every answer is computed from the request
 * and the data files beside this class (standin/data/).
 */
public final class StandInServer {

    /** A business call, as NetRequestUtil sends it. */
    public static final class Call {
        public final String path;
        public final String apiName;
        public final String actionCode;
        public final JsonObject data;
        public final int userid;
        public final int guestid;
        public final String sid;

        Call(String path, JsonObject body) {
            this.path = path;
            this.apiName = str(body, "apiName");
            this.actionCode = str(body, "actionCode");
            this.data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
            this.userid = body.has("userid") ? body.get("userid").getAsInt() : 0;
            this.guestid = body.has("guestid") ? body.get("guestid").getAsInt() : 0;
            this.sid = str(body, "sid");
        }

        /** A string field of data, "" when absent. */
        public String arg(String name) {
            return str(data, name);
        }
    }

    /** A refused call: the app gets {code, msg} and its onFailed path. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Answers a business call with its payload (an object, an array or a plain value). */
    public interface BizHandler {
        Object answer(Call call);
    }

    public static final Gson GSON = new Gson();

    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, BizHandler> biz = new LinkedHashMap<>();
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
    }

    /** Starts the server once (later calls return the running one) and points airc.server at it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                StandInServer server = new StandInServer();
                SharedConfigApi.register(server);
                AccountApi.register(server);
                RemoteDataApi.register(server);
                AssistantApi.register(server);
                WeatherApi.register(server);
                FilesApi.register(server);
                server.http.start();
                running = server;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("airc.server", running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void biz(String apiName, BizHandler handler) {
        biz.put(apiName, handler);
    }

    public void route(String pathPrefix, HttpHandler handler) {
        routes.put(pathPrefix, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
                if (path.startsWith(route.getKey())) {
                    route.getValue().handle(ex);
                    return;
                }
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(path, JsonParser.parseString(readBody(ex)).getAsJsonObject());
            BizHandler handler = biz.get(call.apiName);
            JsonObject answer = new JsonObject();
            if (handler == null) {
                answer.addProperty("code", 404);
                answer.addProperty("msg", "unknown api " + call.apiName);
            } else {
                try {
                    Object data = handler.answer(call);
                    answer.addProperty("code", 200);
                    answer.addProperty("msg", "success");
                    answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                } catch (ApiError e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("msg", e.getMessage());
                }
            }
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- helpers for the areas ----

    public static String readBody(HttpExchange ex) throws IOException {
        return new String(readBytes(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A data file beside this class: standin/data/NAME. */
    public static JsonElement data(String name) {
        InputStream in = StandInServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IllegalStateException("missing stand-in data file " + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
