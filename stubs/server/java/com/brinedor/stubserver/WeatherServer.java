// Replacement weather server for https api.openweathermap.org (/data/2.5/weather, forecast, forecast/daily, find), answering from stubs/server/data/weather/cities.json.
package com.brinedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Cities with their readings in Celsius and m/s: "now", "hours" (every 3 hours from the next
 * 3-hour mark, UTC) and "days" (from today). A request finds its city by q (name[,country];
 * type=like matches part of the name) or by the nearest to lat/lon, converts to the asked units
 * (metric, imperial, otherwise kelvin) and keeps cnt entries. No APPID: 401.
 */
final class WeatherServer {

    private static final long HOUR = 3600;

    private final HttpsServer server;
    private final JsonObject conditions;
    private final JsonArray cities;

    /** stubs/hosts points the weather host at 127.0.0.2, as the content server holds 127.0.0.1:443. */
    WeatherServer(Path data, Path keyStore, String password) throws IOException {
        try (Reader in = Files.newBufferedReader(data)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            conditions = root.getAsJsonObject("conditions");
            cities = root.getAsJsonArray("cities");
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ContentServer.sslContext(keyStore, password.toCharArray())));
        server.createContext("/data/2.5/", this::serve);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().substring("/data/2.5/".length());
            // Any non-empty APPID passes here, whereas OpenWeatherMap also answers 401 to a key it
            // does not know.
            if (query.getOrDefault("APPID", query.getOrDefault("appid", "")).isEmpty()) {
                send(exchange, 401, error(401, "Invalid API key: this request has no APPID."));
                return;
            }
            String units = query.getOrDefault("units", "standard");
            List<JsonObject> found = find(query);
            if (found == null) {
                send(exchange, 400, error(400, "Nothing to geocode"));
            } else if (path.equals("find")) {
                JsonArray list = new JsonArray();
                for (JsonObject city : found.subList(0, Math.min(found.size(), count(query, 10)))) {
                    JsonObject item = current(city, units);
                    item.remove("cod");
                    list.add(item);
                }
                JsonObject body = new JsonObject();
                body.addProperty("message", query.getOrDefault("type", "accurate"));
                body.addProperty("cod", "200");
                body.addProperty("count", list.size());
                body.add("list", list);
                send(exchange, 200, body);
            } else if (found.isEmpty()) {
                send(exchange, 404, error(404, "city not found"));
            } else if (path.equals("weather")) {
                send(exchange, 200, current(found.get(0), units));
            } else if (path.equals("forecast")) {
                send(exchange, 200, forecast(found.get(0), units, count(query, 40)));
            } else if (path.equals("forecast/daily")) {
                send(exchange, 200, daily(found.get(0), units, count(query, 7)));
            } else {
                send(exchange, 404, error(404, "Internal error"));
            }
        } finally {
            exchange.close();
        }
    }

    /** Cities by q, or the nearest one to lat/lon; null when the request names neither. */
    private List<JsonObject> find(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        String q = query.get("q");
        if (q != null && !q.trim().isEmpty()) {
            String[] parts = q.split(",");
            String name = parts[0].trim().toLowerCase(Locale.ROOT);
            String country = parts.length > 1 ? parts[1].trim() : "";
            boolean like = "like".equals(query.get("type"));
            for (JsonElement element : cities) {
                JsonObject city = element.getAsJsonObject();
                String cityName = city.get("name").getAsString().toLowerCase(Locale.ROOT);
                if ((like ? cityName.contains(name) : cityName.equals(name))
                        && (country.isEmpty() || country.equalsIgnoreCase(city.get("country").getAsString()))) {
                    found.add(city);
                }
            }
            return found;
        }
        // Only q and lat/lon locate a city here; OpenWeatherMap also accepts id and zip, which in
        // this stub fall through to the 400 answer. Coordinates also give the nearest listed city
        // rather than weather for the exact point.
        try {
            double lat = Math.toRadians(Double.parseDouble(query.get("lat")));
            double lon = Math.toRadians(Double.parseDouble(query.get("lon")));
            JsonObject nearest = null;
            double nearestAngle = Double.MAX_VALUE;
            for (JsonElement element : cities) {
                JsonObject city = element.getAsJsonObject();
                double cityLat = Math.toRadians(city.get("lat").getAsDouble());
                double cityLon = Math.toRadians(city.get("lon").getAsDouble());
                double cos = Math.sin(lat) * Math.sin(cityLat) + Math.cos(lat) * Math.cos(cityLat) * Math.cos(lon - cityLon);
                double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
                if (angle < nearestAngle) {
                    nearestAngle = angle;
                    nearest = city;
                }
            }
            found.add(nearest);
            return found;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * This answer lacks fields OpenWeatherMap's current-weather answer carries, such as clouds,
     * visibility, timezone and the sunrise and sunset times under sys.
     */
    private JsonObject current(JsonObject city, String units) {
        JsonObject now = city.getAsJsonObject("now");
        long dt = System.currentTimeMillis() / 1000;
        JsonObject body = new JsonObject();
        body.add("coord", coord(city));
        body.add("weather", weather(now, icon(city, now, dt)));
        body.add("main", main(now, units));
        body.add("wind", wind(now, units));
        body.addProperty("dt", dt);
        JsonObject sys = new JsonObject();
        sys.addProperty("country", city.get("country").getAsString());
        body.add("sys", sys);
        body.addProperty("id", city.get("id").getAsInt());
        body.addProperty("name", city.get("name").getAsString());
        body.addProperty("cod", 200);
        return body;
    }

    private JsonObject forecast(JsonObject city, String units, int cnt) {
        JsonArray hours = city.getAsJsonArray("hours");
        long first = (System.currentTimeMillis() / 1000 / (3 * HOUR) + 1) * 3 * HOUR;
        SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        text.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(cnt, hours.size()); i++) {
            JsonObject reading = hours.get(i).getAsJsonObject();
            long dt = first + i * 3 * HOUR;
            JsonObject item = new JsonObject();
            item.addProperty("dt", dt);
            item.add("main", main(reading, units));
            item.add("weather", weather(reading, icon(city, reading, dt)));
            item.add("wind", wind(reading, units));
            item.addProperty("dt_txt", text.format(new Date(dt * 1000)));
            list.add(item);
        }
        return withCity(city, list);
    }

    private JsonObject daily(JsonObject city, String units, int cnt) {
        JsonArray days = city.getAsJsonArray("days");
        long noon = System.currentTimeMillis() / 1000 / (24 * HOUR) * 24 * HOUR + 12 * HOUR;
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(cnt, days.size()); i++) {
            JsonObject reading = days.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("dt", noon + i * 24 * HOUR);
            JsonObject temp = new JsonObject();
            // Only day, min, max and night are filled in, while OpenWeatherMap's daily forecast
            // also gives morn and eve.
            for (String key : new String[] {"day", "min", "max", "night"}) {
                temp.addProperty(key, temperature(reading.get(key).getAsDouble(), units));
            }
            item.add("temp", temp);
            item.addProperty("pressure", reading.get("pressure").getAsNumber());
            item.addProperty("humidity", reading.get("humidity").getAsInt());
            item.add("weather", weather(reading, conditions.getAsJsonArray(reading.get("cond").getAsString()).get(2).getAsString() + "d"));
            item.addProperty("speed", speed(reading.get("speed").getAsDouble(), units));
            item.addProperty("deg", reading.get("deg").getAsInt());
            list.add(item);
        }
        return withCity(city, list);
    }

    private static JsonObject withCity(JsonObject city, JsonArray list) {
        JsonObject about = new JsonObject();
        about.addProperty("id", city.get("id").getAsInt());
        about.addProperty("name", city.get("name").getAsString());
        about.add("coord", coord(city));
        about.addProperty("country", city.get("country").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("cod", "200");
        body.add("city", about);
        body.addProperty("cnt", list.size());
        body.add("list", list);
        return body;
    }

    private static JsonObject coord(JsonObject city) {
        JsonObject coord = new JsonObject();
        coord.addProperty("lon", city.get("lon").getAsDouble());
        coord.addProperty("lat", city.get("lat").getAsDouble());
        return coord;
    }

    private static JsonObject main(JsonObject reading, String units) {
        double temp = reading.get("temp").getAsDouble();
        JsonObject main = new JsonObject();
        main.addProperty("temp", temperature(temp, units));
        main.addProperty("temp_min", temperature(reading.has("min") ? reading.get("min").getAsDouble() : temp, units));
        main.addProperty("temp_max", temperature(reading.has("max") ? reading.get("max").getAsDouble() : temp, units));
        main.addProperty("pressure", reading.get("pressure").getAsNumber());
        main.addProperty("humidity", reading.get("humidity").getAsInt());
        return main;
    }

    private static JsonObject wind(JsonObject reading, String units) {
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", speed(reading.get("speed").getAsDouble(), units));
        wind.addProperty("deg", reading.get("deg").getAsInt());
        return wind;
    }

    /** The condition's id, group, description and icon ("01d" by day, "01n" by night). */
    private JsonArray weather(JsonObject reading, String icon) {
        String id = reading.get("cond").getAsString();
        JsonArray condition = conditions.getAsJsonArray(id);
        JsonObject weather = new JsonObject();
        weather.addProperty("id", Integer.parseInt(id));
        weather.addProperty("main", condition.get(0).getAsString());
        // The description always comes from the data as stored; the lang parameter, which
        // OpenWeatherMap uses to translate it, is ignored here.
        weather.addProperty("description", condition.get(1).getAsString());
        weather.addProperty("icon", icon);
        JsonArray array = new JsonArray();
        array.add(weather);
        return array;
    }

    /** Day from 6 to 18 o'clock local solar time (UTC shifted by the city's longitude). */
    private String icon(JsonObject city, JsonObject reading, long dt) {
        JsonArray condition = conditions.getAsJsonArray(reading.get("cond").getAsString());
        // The d/n suffix follows this fixed clock window, whereas OpenWeatherMap's follows the
        // city's actual sunrise and sunset.
        double hour = ((dt % (24 * HOUR)) / (double) HOUR + city.get("lon").getAsDouble() / 15 + 24) % 24;
        return condition.get(2).getAsString() + (hour >= 6 && hour < 18 ? "d" : "n");
    }

    private static int count(Map<String, String> query, int fallback) {
        try {
            return Math.max(0, Integer.parseInt(query.get("cnt")));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        if (code == 401) {
            body.addProperty("cod", code);
        } else {
            body.addProperty("cod", String.valueOf(code));
        }
        body.addProperty("message", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data holds Celsius: metric keeps it, imperial gives Fahrenheit, anything else kelvin. */
    private static double temperature(double celsius, String units) {
        return round(units.equals("imperial") ? celsius * 9 / 5 + 32 : units.equals("metric") ? celsius : celsius + 273.15);
    }

    /** The data holds m/s: imperial gives miles an hour. */
    private static double speed(double metresPerSecond, String units) {
        return round(units.equals("imperial") ? metresPerSecond * 2.23694 : metresPerSecond);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
