package com.velvorix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The door-intercom server's part: its config (/door/config), the authentication of a user
 * (/door/auth) and the addresses bound to an account (/door/address, for the token of the
 * account's latest authentication). Every answer is a JSON object with code (0 = success) and
 * message, plus the request's fields. State: the "door" section of the seed and the tokens issued.
 */
public class DoorServer {
    private interface Handler {
        JsonObject handle(HttpExchange exchange, Map<String, String> params) throws StubServer.ApiError;
    }

    private final StubServer server;
    private final JsonObject config;
    private final JsonArray users;
    private final JsonArray addresses;
    private final Map<String, String> tokens = new HashMap<>();

    public DoorServer(StubServer server) {
        this.server = server;
        JsonObject door = server.seed("door").getAsJsonObject();
        config = door.getAsJsonObject("config");
        users = door.getAsJsonArray("users");
        addresses = door.getAsJsonArray("addresses");
        server.raw("/door/config", exchange -> answer(exchange, this::config));
        server.raw("/door/auth", exchange -> answer(exchange, this::authenticate));
        server.raw("/door/address", exchange -> answer(exchange, this::bindAddresses));
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        JsonObject answer;
        try {
            answer = handler.handle(exchange, StubServer.params(exchange));
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
        } catch (StubServer.ApiError e) {
            answer = new JsonObject();
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        }
        StubServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The seeded config, with the SIP server at this server's host. */
    private JsonObject config(HttpExchange exchange, Map<String, String> params) {
        JsonObject entries = config.deepCopy();
        entries.addProperty("sipHost", server.host());
        JsonObject answer = new JsonObject();
        answer.add("config", entries);
        return answer;
    }

    /** A known user gets its account, SIP password, talkback status and a new session token. */
    private JsonObject authenticate(HttpExchange exchange, Map<String, String> params) throws StubServer.ApiError {
        String userId = params.get("userId");
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userId").getAsString().equals(userId)) {
                String account = user.get("account").getAsString();
                String token = UUID.randomUUID().toString();
                tokens.put(account, token);
                JsonObject answer = new JsonObject();
                answer.addProperty("userAccount", account);
                answer.addProperty("password", user.get("password").getAsString());
                answer.addProperty("token", token);
                answer.addProperty("status", user.get("talkback").getAsString());
                return answer;
            }
        }
        throw new StubServer.ApiError("该用户未开通门禁服务");
    }

    /** The account's addresses whose organization seq starts with the one asked for ("" = all). */
    private JsonObject bindAddresses(HttpExchange exchange, Map<String, String> params) throws StubServer.ApiError {
        String account = params.get("account");
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || !token.equals(tokens.get(account))) {
            throw new StubServer.ApiError(401, "登录已失效，请重新登录");
        }
        String seq = params.getOrDefault("organizationSeq", "");
        JsonArray found = new JsonArray();
        for (JsonElement element : addresses) {
            JsonObject address = element.getAsJsonObject();
            if (address.get("account").getAsString().equals(account)
                    && address.get("organizationSeq").getAsString().startsWith(seq)) {
                found.add(address);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("addresses", found);
        return answer;
    }
}
