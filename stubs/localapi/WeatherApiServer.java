// Stand-in for the METAR/TAF web API and the current-weather web API: a small HTTP server on this
// machine (127.0.0.1) answering /metar, /taf (XML) and /weather (JSON) from a store of reports.
// Store lines (tab-separated): KIND STATION TIME field=value ...  KIND is METAR, TAF or WX; TIME and
// any value may be "now", "now-30", "now+360" (minutes from now) or an ISO instant. A bare "forecast"
// opens a TAF forecast child; "sky_condition=BKN 1500" gives the sky_cover/cloud_base_ft_agl
// attributes; a WX line holds lat, lon and id. Lines starting with # are skipped.
package localapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherApiServer {
    private static class Report {
        String kind, station;
        Instant time;
        List<String[]> fields = new ArrayList<>();
    }

    private final HttpServer mServer;
    private final List<Report> mReports = new CopyOnWriteArrayList<>();

    private WeatherApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/metar", e -> reply(e, "text/xml", reportsXml("METAR", query(e))));
        mServer.createContext("/taf", e -> reply(e, "text/xml", reportsXml("TAF", query(e))));
        mServer.createContext("/weather", e -> reply(e, "application/json", weatherJson(query(e))));
    }

    /** Starts on the port (0: a free one) with the reports of dataFile (may be null). */
    public static WeatherApiServer start(int port, String dataFile) throws IOException {
        WeatherApiServer server = new WeatherApiServer(port);
        if (dataFile != null) {
            for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) server.add(line);
            }
        }
        server.mServer.start();
        return server;
    }

    /** Adds one report written as a store line; relative times are taken from now. */
    public void add(String line) {
        String[] parts = line.split("\t");
        Report report = new Report();
        report.kind = parts[0].trim().toUpperCase(Locale.US);
        report.station = parts[1].trim().toUpperCase(Locale.US);
        report.time = Instant.parse(time(parts[2].trim()));
        for (int i = 3; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            report.fields.add(eq < 0 ? new String[]{parts[i].trim(), null}
                    : new String[]{parts[i].substring(0, eq).trim(), time(parts[i].substring(eq + 1).trim())});
        }
        mReports.add(report);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String time(String value) {
        if (!value.matches("now([+-]\\d+)?")) return value;
        long minutes = value.length() > 3 ? Long.parseLong(value.substring(3).replace("+", "")) : 0;
        return Instant.now().plus(minutes, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private String reportsXml(String kind, Map<String, String> query) {
        List<String> ids = Arrays.asList(query.getOrDefault("ids", "").toUpperCase(Locale.US).split(","));
        Instant since = query.containsKey("hours")
                ? Instant.now().minus(Math.round(Double.parseDouble(query.get("hours")) * 60), ChronoUnit.MINUTES)
                : Instant.MIN;
        List<Report> found = new ArrayList<>();
        for (Report r : mReports) {
            if (r.kind.equals(kind) && ids.contains(r.station) && !r.time.isBefore(since)) found.add(r);
        }
        found.sort(Comparator.comparing((Report r) -> r.time).reversed());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><data num_results=\"")
                .append(found.size()).append("\">");
        for (Report r : found) {
            xml.append('<').append(kind).append("><station_id>").append(esc(r.station)).append("</station_id><")
                    .append(kind.equals("METAR") ? "observation_time>" : "issue_time>").append(r.time)
                    .append(kind.equals("METAR") ? "</observation_time>" : "</issue_time>");
            boolean inForecast = false;
            for (String[] f : r.fields) {
                if (f[0].equals("forecast")) {
                    xml.append(inForecast ? "</forecast><forecast>" : "<forecast>");
                    inForecast = true;
                } else if (f[0].equals("sky_condition")) {
                    String[] sky = f[1].split(" ");
                    xml.append("<sky_condition sky_cover=\"").append(esc(sky[0])).append('"');
                    if (sky.length > 1) xml.append(" cloud_base_ft_agl=\"").append(esc(sky[1])).append('"');
                    xml.append("/>");
                } else {
                    xml.append('<').append(f[0]).append('>').append(esc(f[1])).append("</").append(f[0]).append('>');
                }
            }
            xml.append(inForecast ? "</forecast>" : "").append("</").append(kind).append('>');
        }
        return xml.append("</data></response>").toString();
    }

    private String weatherJson(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        Report nearest = null;
        double best = Double.MAX_VALUE;
        for (Report r : mReports) {
            if (!r.kind.equals("WX")) continue;
            double dLat = Double.parseDouble(field(r, "lat")) - lat;
            double dLon = (Double.parseDouble(field(r, "lon")) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = r;
            }
        }
        long[] sun = sunriseSunset(lat, lon, LocalDate.now(ZoneOffset.UTC));
        // The JSON carries only weather[].id and sys.sunrise/sunset; the real current-weather
        // reply has further members such as main, wind and name.
        return "{\"weather\":["
                + (nearest == null ? "" : "{\"id\":" + field(nearest, "id") + "}")
                + "],\"sys\":{\"sunrise\":" + sun[0] + ",\"sunset\":" + sun[1] + "}}";
    }

    private static String field(Report r, String name) {
        for (String[] f : r.fields) if (f[0].equals(name)) return f[1];
        return null;
    }

    /** The sunrise equation (solar transit, declination, hour angle with -0.833° refraction). */
    private static long[] sunriseSunset(double lat, double lon, LocalDate date) {
        double n = date.toEpochDay() - 10957;             // days since 2000-01-01
        double jStar = n - lon / 360;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDecl = Math.cos(Math.asin(sinDecl)), phi = Math.toRadians(lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * cosDecl);
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        return new long[]{Math.round((transit - w / 360 - 2440587.5) * 86400),
                Math.round((transit + w / 360 - 2440587.5) * 86400)};
    }

    /**
     * Parameters other than ids, hours, lat and lon, such as an API key, are read but never
     * checked, whereas the real current-weather API refuses a request without its key.
     */
    private static Map<String, String> query(HttpExchange e) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = e.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void reply(HttpExchange e, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        e.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** java localapi.WeatherApiServer [port] [data file] */
    public static void main(String[] args) throws IOException {
        WeatherApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : null);
        System.out.println(server.baseUrl());
    }
}
