// Stand-in for the Google Places web service (nearbysearch, details, autocomplete and photo) over the places in places.json, on 127.0.0.1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.BackendServer.s;

public class PlacesServer {
    private final HttpServer server;
    public final String baseUrl;
    /** Results per nearbysearch page (Google's is 20). */
    public volatile int pageSize = 5;
    public final List<JsonObject> places = new ArrayList<>(), cities = new ArrayList<>();
    /** Every request received: its query fields plus "path" (e.g. "nearbysearch/json"). */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> pageTokens = new ConcurrentHashMap<>();

    private PlacesServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                PlacesServer.class.getResourceAsStream("/standin/places.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("places")) places.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static PlacesServer start(int port) {
        try {
            return new PlacesServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = BackendServer.params(ex);
        Map<String, String> rec = new java.util.LinkedHashMap<>(p);
        rec.put("path", path);
        requests.add(rec);
        // Unlike Google's Place Photo service, which needs an API key and answers with a redirect
        // to the stored photo, this stub checks no key and returns a generated solid-colour PNG at
        // most 64 pixels wide.
        if (path.endsWith("photo")) {
            String ref = p.get("photoreference");
            if (ref == null || ref.isEmpty()) BackendServer.send(ex, 400, "text/plain", "photoreference missing".getBytes());
            else BackendServer.send(ex, 200, "image/png", png(ref, Integer.parseInt(p.getOrDefault("maxwidth", "400"))));
            return;
        }
        JsonObject r = new JsonObject();
        if (!path.endsWith("/json")) {
            BackendServer.send(ex, 404, "text/plain", "Not found".getBytes());
            return;
        }
        if (p.getOrDefault("key", "").isEmpty()) {
            r.addProperty("error_message", "You must use an API key to authenticate each request.");
            r.addProperty("status", "REQUEST_DENIED");
        } else if (path.endsWith("nearbysearch/json")) nearby(p, r);
        else if (path.endsWith("details/json")) details(p.get("placeid"), r);
        else if (path.endsWith("autocomplete/json")) autocomplete(p.get("input"), r);
        else r.addProperty("status", "INVALID_REQUEST");
        BackendServer.send(ex, 200, "application/json; charset=UTF-8", BackendServer.GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private void nearby(Map<String, String> p, JsonObject r) {
        JsonArray results = new JsonArray();
        r.add("html_attributions", new JsonArray());
        r.add("results", results);
        List<JsonObject> found;
        String token = p.get("pagetoken");
        if (token != null && !token.isEmpty()) {
            found = pageTokens.get(token);
        } else try {
            String[] ll = p.get("location").split(",");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            // Google answers INVALID_REQUEST when radius is missing, unless rankby=distance is
            // sent; this stub falls back to 50000 metres instead.
            double radius = Double.parseDouble(p.getOrDefault("radius", "50000"));
            List<String> types = Arrays.asList(p.getOrDefault("types", "").split("\\|"));
            found = new ArrayList<>();
            for (JsonObject pl : places) {
                boolean typed = types.contains("");
                for (JsonElement t : pl.getAsJsonArray("types")) typed |= types.contains(t.getAsString());
                if (typed && distance(lat, lng, pl) <= radius) found.add(pl);
            }
            // The results are ordered nearest first here, whereas Google ranks nearby results by
            // prominence unless rankby=distance is sent.
            found.sort(Comparator.comparingDouble(pl -> distance(lat, lng, pl)));
        } catch (RuntimeException e) {
            found = null;
        }
        if (found == null) {
            r.addProperty("status", "INVALID_REQUEST");
            return;
        }
        for (JsonObject pl : found.subList(0, Math.min(pageSize, found.size()))) results.add(summary(pl));
        if (found.size() > pageSize) {
            // The token works at once here and keeps every remaining result reachable; Google's
            // next_page_token only becomes valid after a short delay and stops after 60 results.
            String next = UUID.randomUUID().toString().replace("-", "");
            pageTokens.put(next, new ArrayList<>(found.subList(pageSize, found.size())));
            r.addProperty("next_page_token", next);
        }
        r.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private void details(String placeId, JsonObject r) {
        if (placeId == null || placeId.isEmpty()) {
            r.addProperty("status", "INVALID_REQUEST");
            return;
        }
        JsonObject pl = BackendServer.find(places, "place_id", placeId);
        JsonObject city = BackendServer.find(cities, "place_id", placeId);
        if (pl == null && city == null) {
            r.addProperty("status", "NOT_FOUND");
            return;
        }
        JsonObject o = pl != null ? summary(pl) : new JsonObject(), src = pl != null ? pl : city;
        if (pl == null) {
            o.addProperty("place_id", placeId);
            o.addProperty("name", s(city, "name"));
            o.add("geometry", geometry(city));
            o.add("types", array("locality", "political"));
        }
        JsonArray comps = new JsonArray();
        comps.add(component(pl != null ? s(pl, "city") : s(city, "name"), "locality"));
        comps.add(component(s(src, "country"), "country"));
        o.add("address_components", comps);
        o.addProperty("formatted_address", pl != null ? s(pl, "formatted_address") : s(city, "name") + ", " + s(city, "country"));
        if (pl != null) {
            for (String k : new String[]{"formatted_phone_number", "website"}) o.addProperty(k, s(pl, k));
            o.add("reviews", pl.has("reviews") ? pl.get("reviews") : new JsonArray());
        }
        r.add("html_attributions", new JsonArray());
        r.add("result", o);
        r.addProperty("status", "OK");
    }

    private void autocomplete(String input, JsonObject r) {
        JsonArray preds = new JsonArray();
        r.add("predictions", preds);
        if (input == null || input.isEmpty()) {
            r.addProperty("status", "INVALID_REQUEST");
            return;
        }
        for (JsonObject c : cities) {
            // Only cities whose names start with the input are predicted, whereas Google also
            // matches places and addresses, and words inside a name.
            if (!s(c, "name").toLowerCase().startsWith(input.toLowerCase())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("description", s(c, "name") + ", " + s(c, "country"));
            o.addProperty("place_id", s(c, "place_id"));
            o.addProperty("id", s(c, "place_id"));
            o.add("types", array("locality", "political", "geocode"));
            preds.add(o);
        }
        r.addProperty("status", preds.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    /** A place as nearbysearch lists it. */
    private JsonObject summary(JsonObject pl) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"place_id", "id", "name", "vicinity"}) o.addProperty(k, s(pl, k));
        o.add("rating", pl.get("rating"));
        o.add("geometry", geometry(pl));
        JsonObject hours = new JsonObject();
        hours.add("open_now", pl.get("open_now"));
        o.add("opening_hours", hours);
        JsonArray photos = new JsonArray();
        for (JsonElement ref : pl.getAsJsonArray("photos")) {
            JsonObject ph = new JsonObject();
            ph.addProperty("height", 300);
            ph.addProperty("width", 400);
            ph.add("html_attributions", array("Photo of " + s(pl, "name")));
            ph.add("photo_reference", ref);
            photos.add(ph);
        }
        o.add("photos", photos);
        o.addProperty("icon", baseUrl + "photo?maxwidth=32&photoreference=icon_" + pl.getAsJsonArray("types").get(0).getAsString());
        o.add("types", pl.get("types"));
        return o;
    }

    private static JsonObject geometry(JsonObject src) {
        JsonObject loc = new JsonObject(), g = new JsonObject();
        loc.add("lat", src.get("lat"));
        loc.add("lng", src.get("lng"));
        g.add("location", loc);
        return g;
    }

    private static JsonObject component(String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("long_name", name);
        o.addProperty("short_name", name);
        o.add("types", array(type, "political"));
        return o;
    }

    private static JsonArray array(String... items) {
        JsonArray a = new JsonArray();
        for (String i : items) a.add(i);
        return a;
    }

    /** Great-circle distance in metres from (lat, lng) to a place. */
    public static double distance(double lat, double lng, JsonObject pl) {
        double la = Math.toRadians(pl.get("lat").getAsDouble() - lat), lo = Math.toRadians(pl.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(pl.get("lat").getAsDouble())) * Math.pow(Math.sin(lo / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A small PNG whose colour comes from the photo reference. */
    static byte[] png(String ref, int maxWidth) throws IOException {
        int w = Math.max(1, Math.min(maxWidth, 64)), h = Math.max(1, w * 3 / 4);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(ref.hashCode() & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
