// Stand-in for the weather service (stubs/): a small HTTP server on the JDK alone that answers
// the app's current-weather call, GET /data/2.5/weather?lat=..&lon=..&units=metric&appid=.., with
// the nearest place of a fixed table (metric units, the key is not checked), and serves each
// weather icon, /img/w/<code>.png, as a plain 50x50 PNG.
// Start: java stubs/weather/com/calsatra/weatherstub/WeatherServer.java 8089
package com.calsatra.weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The constructor binds to the loopback address and starts serving at once, so requests are
 * answered until stop(); a weather request takes lat and lon from the query, answers 400 when
 * either is missing or unreadable, and otherwise replies with the table row at the smallest
 * great-circle distance.
 */
public class WeatherServer {

    /** name, latitude, longitude, temperature (°C), main weather, description, icon code */
    static final Object[][] PLACES = {
            {"London", 51.5074, -0.1278, 14.2, "Clouds", "broken clouds", "04d"},
            {"Madrid", 40.4168, -3.7038, 27.6, "Clear", "clear sky", "01d"},
            {"Mumbai", 19.0760, 72.8777, 30.4, "Rain", "moderate rain", "10d"},
            {"Tokyo", 35.6762, 139.6503, 18.9, "Clouds", "few clouds", "02d"},
            {"Sydney", -33.8688, 151.2093, 22.5, "Mist", "mist", "50d"},
    };

    private final HttpServer server;

    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                weather(exchange);
            }
        });
        server.createContext("/img/w/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                icon(exchange);
            }
        });
        server.start();
    }

    /** The address to point the app at, e.g. http://127.0.0.1:8089/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void weather(HttpExchange exchange) throws IOException {
        double lat = Double.NaN, lon = Double.NaN;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                if (kv[0].equals("lat")) lat = Double.parseDouble(kv[1]);
                if (kv[0].equals("lon")) lon = Double.parseDouble(kv[1]);
            } catch (RuntimeException e) {
                // left as NaN: answered below as a bad request
            }
        }
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            send(exchange, 400, "application/json", "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}".getBytes("UTF-8"));
            return;
        }
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            if (distance(lat, lon, place) < distance(lat, lon, nearest)) nearest = place;
        }
        // The units parameter is never read, so temp is always in °C, unlike the real service,
        // which gives kelvin when units is absent; the reply also carries only weather, main.temp,
        // name and cod.
        String json = String.format(Locale.US,
                "{\"weather\":[{\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f},\"name\":\"%s\",\"cod\":200}",
                nearest[4], nearest[5], nearest[6], nearest[3], nearest[0]);
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    /** Great-circle distance in radians. */
    private static double distance(double lat, double lon, Object[] place) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians((Double) place[1]);
        double dl = Math.toRadians(lon - (Double) place[2]);
        double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
        return Math.acos(Math.max(-1, Math.min(1, c)));
    }

    private static void icon(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".png")) {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            return;
        }
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[50 * 50];
        Arrays.fill(pixels, 0xFF3F88C5);
        image.setRGB(0, 0, 50, 50, pixels, 0, 50);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Weather stand-in at " + server.url() + " (Ctrl+C stops it)");
    }
}
