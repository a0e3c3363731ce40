/*
 * Serves today's five prayer times for a latitude and longitude as JSON from a local HTTP server,
 * computing them from the sun's position on every request.
 */
package timings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the public prayer-timings server, which can't be reached here. It answers
 * GET /v1/timings?latitude=..&longitude=.. with that day's times in this machine's time zone,
 * computed from the sun's position the way method 1 does: Fajr and Isha with the sun 18 degrees
 * below the horizon, Dhuhr at solar noon, Asr when a shadow equals its object's length plus its
 * noon shadow, Maghrib at sunset. Start: java stubs/timings/TimingsServer.java PORT, then point
 * the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class TimingsServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("timings stand-in on port " + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/timings", TimingsServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        int code;
        String body;
        try {
            // Any method or school parameter is parsed into the map but never read, so the angles
            // are always the fixed ones below, whereas the public server computes times for the
            // method requested.
            double latitude = Double.parseDouble(query.get("latitude"));
            double longitude = Double.parseDouble(query.get("longitude"));
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new NumberFormatException("out of range");
            }
            code = 200;
            body = "{\"code\":200,\"status\":\"OK\",\"data\":{\"timings\":" + timings(latitude, longitude) + "}}";
        } catch (NumberFormatException | NullPointerException e) {
            code = 400;
            body = "{\"code\":400,\"status\":\"BAD_REQUEST\",\"data\":\"Please give a valid latitude and longitude.\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Today's five times, as a JSON object of "HH:mm" strings.
     */
    static String timings(double latitude, double longitude) {
        // Times come out in this machine's time zone rather than the requested location's, and
        // only five are sent, without the sunrise, sunset, midnight and date data the public
        // server also returns.
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        double zoneHours = zone.getRules().getOffset(today.atStartOfDay(zone).plusHours(12).toInstant()).getTotalSeconds() / 3600.0;
        // Days from 2000-01-01 12:00 UT to local noon today.
        double days = today.toEpochDay() - 10957 - 0.5 + (12 - zoneHours) / 24;
        double anomaly = Math.toRadians(357.529 + 0.98560028 * days);
        double meanLongitude = 280.459 + 0.98564736 * days;
        double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
        double obliquity = Math.toRadians(23.439 - 0.00000036 * days);
        double declination = Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude))) / 15;
        double equationOfTime = meanLongitude / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);

        double lat = Math.toRadians(latitude);
        double noon = 12 + zoneHours - longitude / 15 - equationOfTime;
        double asrAltitude = Math.atan(1 / (1 + Math.tan(Math.abs(lat - declination))));
        return String.format(Locale.US, "{\"Fajr\":\"%s\",\"Dhuhr\":\"%s\",\"Asr\":\"%s\",\"Maghrib\":\"%s\",\"Isha\":\"%s\"}",
                clock(noon - hoursFromNoon(Math.toRadians(-18), lat, declination)),
                clock(noon),
                clock(noon + hoursFromNoon(asrAltitude, lat, declination)),
                clock(noon + hoursFromNoon(Math.toRadians(-0.833), lat, declination)),
                clock(noon + hoursFromNoon(Math.toRadians(-18), lat, declination)));
    }

    /**
     * Hours between solar noon and the sun standing at the given altitude. Where it never gets
     * there, the nearest it comes is taken.
     */
    private static double hoursFromNoon(double altitude, double lat, double declination) {
        double cos = (Math.sin(altitude) - Math.sin(lat) * Math.sin(declination)) / (Math.cos(lat) * Math.cos(declination));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
    }

    private static String clock(double hours) {
        long minutes = Math.round(hours * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
