package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's file and feedback services: the WeCom customer-service QR code (CreateQyQrCode on biz/base,
 * which answers {qrcode, expirein}) and the PNG it points to, drawn per remark and ticket; the advice inbox (AddAdvice:
 * complaints and satisfaction surveys, recorded); the object storage the complaint photos go to (PUT /feedback/NAME
 * stores the bytes, GET serves them back); the update APK that appCustomConfig points to (GET /files/app-release.apk);
 * and BigDataCloud's reverse geocoding (GET /data/reverse-geocode-client, the nearest known district).
 * Settings and places: data/files_config.json.
 */
public final class FilesApi {

    private static final List<JsonObject> advice = new ArrayList<>();
    private static final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private static final AtomicInteger tickets = new AtomicInteger();

    private FilesApi() {
    }

    /** The advice recorded so far (AddAdvice data, with userid, guestid and id added). */
    public static synchronized List<JsonObject> advice() {
        return new ArrayList<>(advice);
    }

    /** The bytes stored at an upload path such as /feedback/1712345678_0.png, or null. */
    public static byte[] stored(String path) {
        return stored.get(path);
    }

    static void register(StandInServer server) {
        JsonObject config = StandInServer.data("files_config.json").getAsJsonObject();
        JsonObject qr = config.getAsJsonObject("qrcode");
        JsonObject apk = config.getAsJsonObject("apk");

        // A new contact code per call (a refresh gets a new one), valid for expirein seconds.
        server.biz("CreateQyQrCode", call -> {
            String remark = call.arg("remark");
            if (remark.isEmpty()) {
                throw new StandInServer.ApiError(400, "remark不能为空");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("qrcode", server.url() + "/files/qrcode/" + remark + "_" + tickets.incrementAndGet() + ".png");
            answer.addProperty("expirein", qr.get("expirein").getAsInt());
            return answer;
        });
        server.biz("AddAdvice", FilesApi::addAdvice);
        server.route("/files/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/qrcode/") && path.endsWith(".png")) {
                String name = path.substring("/files/qrcode/".length(), path.length() - 4);
                StandInServer.send(ex, 200, "image/png", qrPng(name, qr.get("modules").getAsInt(), qr.get("scale").getAsInt()));
            } else if (path.equals(StandInServer.str(apk, "path"))) {
                StandInServer.send(ex, 200, "application/vnd.android.package-archive", resource(StandInServer.str(apk, "file")));
            } else {
                StandInServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.route("/feedback/", FilesApi::storage);
        server.route("/data/reverse-geocode-client", ex -> reverseGeocode(ex, config.getAsJsonArray("places")));
    }

    private static Object addAdvice(StandInServer.Call call) {
        if (call.arg("advice").isEmpty()) {
            throw new StandInServer.ApiError(400, "反馈内容不能为空");
        }
        JsonObject record = call.data.deepCopy();
        record.addProperty("userid", call.userid);
        record.addProperty("guestid", call.guestid);
        JsonObject answer = new JsonObject();
        synchronized (FilesApi.class) {
            advice.add(record);
            record.addProperty("id", advice.size());
            answer.addProperty("id", advice.size());
        }
        return answer;
    }

    /** Object storage: PUT stores the body under its path, GET returns it. */
    private static void storage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("PUT".equals(ex.getRequestMethod())) {
            stored.put(path, StandInServer.readBytes(ex.getRequestBody()));
            StandInServer.send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(ex.getRequestMethod()) && stored.containsKey(path)) {
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            StandInServer.send(ex, 200, type, stored.get(path));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** BigDataCloud's answer for the known district nearest to latitude/longitude. */
    private static void reverseGeocode(HttpExchange ex, JsonArray places) throws IOException {
        double lat;
        double lon;
        try {
            Map<String, String> query = new java.util.HashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            lat = Double.parseDouble(query.get("latitude"));
            lon = Double.parseDouble(query.get("longitude"));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("status", 400);
            error.addProperty("description", "latitude and longitude are required");
            StandInServer.sendJson(ex, 400, error);
            return;
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLon = (place.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("latitude", lat);
        answer.addProperty("longitude", lon);
        answer.addProperty("countryName", StandInServer.str(nearest, "country"));
        answer.addProperty("principalSubdivision", StandInServer.str(nearest, "province"));
        answer.addProperty("city", StandInServer.str(nearest, "city"));
        answer.addProperty("locality", StandInServer.str(nearest, "district"));
        StandInServer.sendJson(ex, 200, answer);
    }

    /**
     * A QR-code-like PNG for name: three finder squares and modules drawn from the name's SHA-256, inside a quiet
     * zone of four modules (it looks like a contact code; it encodes nothing).
     */
    static byte[] qrPng(String name, int modules, int scale) throws IOException {
        Random bits;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
            long seed = 0;
            for (int i = 0; i < 8; i++) {
                seed = seed << 8 | (hash[i] & 0xff);
            }
            bits = new Random(seed);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int size = (modules + 8) * scale;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                // the finder corners: top left, top right, bottom left (8x8 with the separator)
                boolean left = x < 8;
                boolean top = y < 8;
                boolean dark;
                if ((left || x >= modules - 8) && (top || y >= modules - 8) && (left || top)) {
                    int fx = left ? x : x - (modules - 7);
                    int fy = top ? y : y - (modules - 7);
                    // 7x7 ring with a 3x3 centre, a light separator around it
                    boolean inside = fx >= 0 && fx < 7 && fy >= 0 && fy < 7;
                    dark = inside && (fx == 0 || fx == 6 || fy == 0 || fy == 6 || (fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4));
                } else {
                    dark = bits.nextBoolean();
                }
                if (dark) {
                    g.fillRect((x + 4) * scale, (y + 4) * scale, scale, scale);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = FilesApi.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing stand-in data file " + name);
            }
            return StandInServer.readBytes(in);
        }
    }
}
