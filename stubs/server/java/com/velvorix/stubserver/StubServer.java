package com.velvorix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers this app talks to and that can't be had here: the app's backend (under
 * /api/), the door-intercom server and the object store for photos. It listens on 127.0.0.1 only,
 * keeps its state in memory, seeded from stubs/seed.json, and computes every answer from that state.
 */
public class StubServer {
    /** An app endpoint: takes the form fields of the request, gives the "data" of the answer. */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws ApiError;
    }

    /** A refused request: the app receives its code and message in the response wrapper. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        public ApiError(String message) {
            this(1, message);
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    public final JsonObject seed;
    public final Accounts accounts;

    private StubServer(JsonObject seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // each part of the server registers its endpoints here
        new DoorServer(this);
        accounts = new Accounts(this);
        new Market(this);
        new Home(this);
        http.start();
    }

    /** Starts a server seeded from stubs/seed.json on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        Path file = Paths.get("stubs", "seed.json");
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new StubServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's base URL, as the setting "velvorix.api" takes it. */
    public String apiBaseUrl() {
        return "http://" + host() + ":" + port() + "/api/";
    }

    /** Points the app's settings at this server: the API base URL and the door server. */
    public StubServer configureApp() {
        System.setProperty("velvorix.api", apiBaseUrl());
        System.setProperty("velvorix.door.host", host());
        System.setProperty("velvorix.door.port", String.valueOf(port()));
        return this;
    }

    /** Registers an app endpoint at /api/NAME, answered in the app's response wrapper. */
    public void api(String name, Endpoint endpoint) {
        http.createContext("/api/" + name, exchange -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data = endpoint.handle(params(exchange));
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", data);
            } catch (ApiError e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            } catch (RuntimeException e) {
                answer.put("code", 500);
                answer.put("msg", "服务器错误: " + e);
            }
            send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Registers a raw handler, for the door server and the object store. */
    public void raw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Form fields of the query string and of a url-encoded body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A copy of a seed section, so that each server keeps its own state. */
    public JsonElement seed(String section) {
        return seed.get(section).deepCopy();
    }
}
