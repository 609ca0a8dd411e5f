/*
 * Stand-in for the app's road-information server, for runs on this machine only. It is not the
 * real server: it serves the paths of Server.URLs from data.json beside it (localized values
 * are {"fa": .., "en": ..} pairs, "files/.." names a file in files/ that it serves too), keeps
 * what the app sends in memory, and tells in its output what it received (an activation code
 * stands in for the SMS).
 *
 * Start: java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *            stubs/server/roadserver/RoadServer.java
 * Settings: -Dserver.port (8141; 0 takes a free port), -Dserver.data (stubs/server/data.json).
 * The app reaches it with -Dserver.base=http://127.0.0.1:<port>/api/.
 */
package roadserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP requests from a JSON file read once at start and a few in-memory maps,
 * logging each step through say() to stdout and the public log list. handle() sends /files/ paths
 * to serveFile(), which refuses names that resolve outside the files folder. Every other path has
 * its query parsed, its language set to "en" only when asked for and "fa" otherwise, and its
 * answer built by answer(), then passed through localize() before it is sent as JSON. A Refusal
 * becomes its status with a JSON message, and any other runtime failure becomes a 500. register()
 * stores the activation code that activate() needs, so the two calls must come in that order
 * against the same instance.
 */
public class RoadServer {

    private static final String[] TRAFFIC_COLORS = {"#4CAF50", "#4CAF50", "#FF9800", "#F44336"};
    private static final double AVERAGE_SPEED_KMH = 80;
    private static final int WAYS_PER_TRIP = 3, POINTS_PER_WAY = 10;

    /** Everything the server said, in order, for whoever started it in the same process. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer http;
    private final JsonObject data;
    private final Path files;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> activationCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> gcmRegistrations = new ConcurrentHashMap<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

    private RoadServer(int port, Path dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        files = dataFile.toAbsolutePath().getParent().resolve("files").normalize();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "road-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    public static RoadServer start(int port, Path dataFile) throws IOException {
        return new RoadServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RoadServer server = start(Integer.getInteger("server.port", 8141),
                Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
        server.say("road-information stand-in: -Dserver.base=http://127.0.0.1:" + server.getPort() + "/api/");
    }

    private void say(String line) {
        System.out.println(line);
        log.add(line);
    }

    /** An answer other than 200, with its reason. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String lang = "en".equals(query.get("lang")) ? "en" : "fa";
            String fileBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JsonElement answer = localize(answer(path, query, exchange, lang), lang, fileBase);
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Refusal refusal) {
            say(path + " refused: " + refusal.getMessage());
            JsonObject body = new JsonObject();
            body.addProperty("message", refusal.getMessage());
            send(exchange, refusal.status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            say(path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> query, HttpExchange exchange, String lang)
            throws Refusal, IOException {
        switch (path) {
            case "/api/RequestKey":
                JsonArray key = new JsonArray();
                key.add(UUID.randomUUID().toString().replace("-", ""));
                say("key given: " + key.get(0).getAsString());
                return key;
            case "/api/city":
                return sync("city", query, -1);
            case "/api/province":
                return sync("province", query, -1);
            case "/api/Points":
                if (query.containsKey("id"))
                    return pointDetail(number(query, "id"), (int) number(query, "type"));
                return sync("points", query, (int) number(query, "type"));
            case "/api/RescueVehicleCompanies":
                return sync("RescueVehicleCompanies", query, -1);
            case "/api/news":
                return sync("news", query, -1);
            case "/api/TelephoneNumbers":
                return sync("TelephoneNumbers", query, -1);
            case "/api/Podcasts":
                JsonObject podcasts = sync("podcasts", query, -1);
                for (JsonElement podcast : podcasts.getAsJsonArray("list"))
                    podcast.getAsJsonObject().addProperty("isPodcast", true);
                return podcasts;
            case "/api/province/detail":
                JsonObject province = find("province", "id", number(query, "id"), -1);
                JsonObject detail = new JsonObject();
                detail.add("imageURL", province.get("map"));
                return detail;
            case "/api/Corridor":
                return corridor(cityPlace(query.get("origion_CityID")), cityPlace(query.get("destination_CityID")), lang);
            case "/api/Corridor2":
                String[] origin = String.valueOf(query.get("origion")).split(",");
                if (origin.length != 2)
                    throw new Refusal(400, "origion must be lat,lng");
                return corridor(new double[]{Double.parseDouble(origin[0].trim()), Double.parseDouble(origin[1].trim())},
                        cityPlace(query.get("destination_CityID")), lang);
            case "/api/CheckForUpdate":
                return checkForUpdate((int) number(query, "CurrentVersion"));
            case "/api/Registration":
                return register(body(exchange));
            case "/api/ActiveRegistration":
                return activate(body(exchange));
            case "/api/contact":
                return contact(body(exchange));
            case "/api/RegisterGCM":
                return registerGcm(body(exchange));
            case "/api/UserReport2":
                return report(body(exchange));
            case "/api/EmdadStatus":
                return emdadStatus(body(exchange));
            default:
                throw new Refusal(404, "no such path");
        }
    }

    /**
     * The items of a list changed after lastUpdate (all of them when it is missing or empty),
     * and as updateTime the newest change that the answer covers.
     */
    private JsonObject sync(String list, Map<String, String> query, int type) throws Refusal {
        String lastUpdate = query.get("lastUpdate");
        Date since = lastUpdate == null || lastUpdate.isEmpty() ? null : date(lastUpdate);
        Date newest = since;
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            Date updated = date(item.get("updated").getAsString());
            if ((type != -1 && item.get("type").getAsInt() != type) || (since != null && !updated.after(since)))
                continue;
            JsonObject copy = item.deepCopy();
            copy.remove("updated");
            copy.remove("detail");
            copy.remove("map");
            items.add(copy);
            if (newest == null || updated.after(newest))
                newest = updated;
        }
        say(list + (type == -1 ? "" : " of type " + type) + " changed after " + lastUpdate + " for key " + query.get("pk") + ": " + items.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .format(newest == null ? new Date() : newest));
        answer.add("list", items);
        return answer;
    }

    /** Cameras give their name and images, traffic counters one entry per direction. */
    private JsonElement pointDetail(long id, int type) throws Refusal {
        JsonObject point = find("points", "id", id, type);
        if (!point.has("detail"))
            throw new Refusal(404, "no detail for point " + id);
        return point.get("detail").deepCopy();
    }

    private JsonObject find(String list, String idField, long id, int type) throws Refusal {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.get(idField).getAsLong() == id && (type == -1 || item.get("type").getAsInt() == type))
                return item;
        }
        throw new Refusal(404, "no " + list + " item " + id);
    }

    private double[] cityPlace(String id) throws Refusal {
        if (id == null || !id.matches("\\d+"))
            throw new Refusal(400, "a city id is needed");
        JsonObject city = find("city", "id", Long.parseLong(id), -1);
        return new double[]{city.get("latitude").getAsDouble(), city.get("longitude").getAsDouble()};
    }

    private JsonObject corridor(double[] from, double[] to, String lang) {
        JsonObject answer = new JsonObject();
        answer.add("trips", single(trip(from, to, lang)));
        answer.add("wayBacks", single(trip(to, from, lang)));
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", latLng(Math.max(from[0], to[0]), Math.max(from[1], to[1])));
        bounds.add("southwest", latLng(Math.min(from[0], to[0]), Math.min(from[1], to[1])));
        answer.add("bounds", bounds);
        return answer;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject latLng = new JsonObject();
        latLng.addProperty("lat", lat);
        latLng.addProperty("lng", lng);
        return latLng;
    }

    /**
     * The way from one end to the other in equal parts, each in the traffic state of the nearest
     * traffic counter within 20 km of its middle (light when there is none). Distance is the
     * great-circle distance, duration that distance at the average speed.
     */
    private JsonObject trip(double[] from, double[] to, String lang) {
        JsonArray ways = new JsonArray();
        for (int part = 0; part < WAYS_PER_TRIP; part++) {
            List<double[]> points = new ArrayList<>();
            for (int i = 0; i <= POINTS_PER_WAY; i++) {
                double share = (part + (double) i / POINTS_PER_WAY) / WAYS_PER_TRIP;
                points.add(new double[]{from[0] + (to[0] - from[0]) * share, from[1] + (to[1] - from[1]) * share});
            }
            int state = trafficState(points.get(POINTS_PER_WAY / 2));
            JsonObject way = new JsonObject();
            way.addProperty("trafficState", state);
            way.addProperty("trafficColor", TRAFFIC_COLORS[state]);
            way.addProperty("points", encode(points));
            ways.add(way);
        }
        long kilometres = Math.round(kilometres(from, to));
        long minutes = Math.round(kilometres / AVERAGE_SPEED_KMH * 60);
        JsonObject trip = new JsonObject();
        boolean persian = "fa".equals(lang);
        trip.addProperty("Distance", persian ? kilometres + " کیلومتر" : kilometres + " km");
        trip.addProperty("Duration", persian ? minutes / 60 + " ساعت و " + minutes % 60 + " دقیقه"
                : minutes / 60 + " h " + minutes % 60 + " min");
        trip.add("Way", ways);
        return trip;
    }

    private int trafficState(double[] place) {
        int state = 1;
        double nearest = 20;
        for (JsonElement element : data.getAsJsonArray("points")) {
            JsonObject point = element.getAsJsonObject();
            if (point.get("type").getAsInt() != 2 || point.get("deleted").getAsBoolean())
                continue;
            double distance = kilometres(place, new double[]{point.get("latitude").getAsDouble(),
                    point.get("longitude").getAsDouble()});
            if (distance <= nearest) {
                nearest = distance;
                state = Math.max(1, Math.min(3, point.get("state").getAsInt()));
            }
        }
        return state;
    }

    private static double kilometres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The encoded polyline format: 1e-5 degree steps, zig-zag signed, in 5-bit groups. */
    private static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        encoded.append((char) (value + 63));
    }

    private JsonObject checkForUpdate(int currentVersion) {
        JsonObject version = data.getAsJsonObject("version");
        int latest = version.get("latest").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("needToUpdate", latest > currentVersion);
        answer.addProperty("forceToUpdate", currentVersion < version.get("minSupported").getAsInt());
        answer.addProperty("availableVersionCode", latest);
        answer.add("messageTitle", version.get("title").deepCopy());
        answer.add("messageDescription", version.get("text").deepCopy());
        return answer;
    }

    private JsonObject register(JsonObject person) throws Refusal {
        String phone = text(person, "phoneNumber");
        if (!phone.matches("\\d{11}"))
            throw new Refusal(400, "a phone number has 11 digits");
        String code = String.valueOf(10000 + random.nextInt(90000));
        activationCodes.put(phone, code);
        say("registration of " + text(person, "name") + " <" + text(person, "email") + ">, SMS to " + phone
                + ": activation code " + code);
        return new JsonObject();
    }

    private JsonObject activate(JsonObject activation) throws Refusal {
        String phone = text(activation, "phoneNumber");
        if (!text(activation, "ActivationCode").equals(activationCodes.get(phone)))
            throw new Refusal(400, "wrong activation code for " + phone);
        activationCodes.remove(phone);
        say("activated " + phone);
        return new JsonObject();
    }

    private JsonObject contact(JsonObject message) throws Refusal {
        if (text(message, "text").trim().isEmpty())
            throw new Refusal(400, "a message needs its text");
        received.add(message);
        say("contact message from " + text(message, "name") + " <" + text(message, "email") + ", "
                + text(message, "phoneNumber") + ">: " + text(message, "text"));
        return new JsonObject();
    }

    private JsonObject registerGcm(JsonObject registration) throws Refusal {
        if (text(registration, "gcmRegistrationKey").isEmpty())
            throw new Refusal(400, "a registration needs its key");
        gcmRegistrations.put(text(registration, "deviceId"), registration);
        say("notification key of device " + text(registration, "deviceId") + ": "
                + text(registration, "gcmRegistrationKey"));
        return new JsonObject();
    }

    private JsonObject report(JsonObject report) throws Refusal {
        if (text(report, "description").trim().isEmpty())
            throw new Refusal(400, "a report needs its description");
        String image = "no image";
        if (!text(report, "fileData").isEmpty()) {
            byte[] bytes = Base64.getMimeDecoder().decode(text(report, "fileData"));
            try {
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
                if (picture == null)
                    throw new Refusal(400, "the report's file is no image");
                image = "image " + text(report, "fileName") + " " + picture.getWidth() + "x" + picture.getHeight()
                        + ", " + bytes.length + " bytes";
            } catch (IOException e) {
                throw new Refusal(400, "the report's image cannot be read");
            }
        }
        received.add(report);
        say("report of type " + report.get("type") + " at " + report.get("Lat") + "," + report.get("Long")
                + " from " + text(report, "phoneNumber") + ": " + text(report, "description") + " (" + image + ")");
        return new JsonObject();
    }

    /** The plate's status as a JSON string, or an empty company name for an unknown plate. */
    private JsonObject emdadStatus(JsonObject plate) {
        JsonElement status = null;
        for (JsonElement element : data.getAsJsonArray("plates")) {
            JsonObject known = element.getAsJsonObject();
            if (known.get("Plate2Digit").equals(plate.get("Plate2Digit")) && known.get("PlateLetter").equals(plate.get("PlateLetter"))
                    && known.get("Plate3Digit").equals(plate.get("Plate3Digit")) && known.get("PlateIran").equals(plate.get("PlateIran")))
                status = localize(known.get("status"), "fa", "");
        }
        if (status == null) {
            JsonObject unknown = new JsonObject();
            unknown.addProperty("EmdadCompanyName", "");
            status = unknown;
        }
        say("plate " + plate + " looked up: " + status);
        JsonObject answer = new JsonObject();
        answer.addProperty("responseString", status.toString());
        return answer;
    }

    /** Picks the language of each {"fa", "en"} pair and turns "files/.." into this server's URLs. */
    private static JsonElement localize(JsonElement element, String lang, String fileBase) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray())
                copy.add(localize(item, lang, fileBase));
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.size() == 2 && object.has("fa") && object.has("en"))
                return localize(object.get(lang), lang, fileBase);
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet())
                copy.add(entry.getKey(), localize(entry.getValue(), lang, fileBase));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("files/"))
            return new com.google.gson.JsonPrimitive(fileBase + element.getAsString());
        return element;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        say("file " + name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject body(HttpExchange exchange) throws Refusal, IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            if (!body.isJsonObject())
                throw new Refusal(400, "a JSON object is expected");
            return body.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Refusal(400, "the body is no JSON");
        }
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        return query;
    }

    private static long number(Map<String, String> query, String name) throws Refusal {
        String value = query.get(name);
        if (value == null || !value.matches("-?\\d+"))
            throw new Refusal(400, name + " must be a number");
        return Long.parseLong(value);
    }

    /** "yyyy-MM-dd HH:mm", in this machine's time zone, as the app writes lastUpdate. */
    private static Date date(String value) throws Refusal {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(value);
        } catch (ParseException e) {
            throw new Refusal(400, "not a date: " + value);
        }
    }
}
