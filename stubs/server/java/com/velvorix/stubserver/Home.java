package com.velvorix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home part of the stand-in server: the modules, the communities (with whether the user's house
 * in each is bound), binding a house by its code or by certificate photos, the rentals, and the
 * object store (bucket {@value #BUCKET}) the app uploads those photos to. Users are the accounts
 * part's: binding changes their houses.
 */
public class Home {
    static final String BUCKET = "velvorix";

    private final JsonArray modules;
    private final JsonArray communities;
    private final JsonArray rentals;
    private final Accounts accounts;
    /** Object key -> bytes, as the app's OSS client stored them. */
    private final Map<String, byte[]> objects = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Certificate applications: uid, communityid and the photo keys. */
    private final List<JsonObject> applications = new ArrayList<>();

    public Home(StubServer server) {
        modules = server.seed("modules").getAsJsonArray();
        communities = server.seed("communities").getAsJsonArray();
        rentals = server.seed("rentals").getAsJsonArray();
        accounts = server.accounts;

        server.api("home/modules", params -> {
            user(params);
            JsonObject data = new JsonObject();
            data.add("modules", modules);
            return data;
        });
        server.api("home/communities", params -> {
            Accounts.User user = user(params);
            JsonArray list = new JsonArray();
            for (JsonElement element : communities) {
                JsonObject community = element.getAsJsonObject().deepCopy();
                community.remove("housecodes");
                JsonObject house = house(user, community.get("communityid").getAsString());
                community.addProperty("isbound", house != null ? house.get("isbound").getAsString() : "N");
                list.add(community);
            }
            JsonObject data = new JsonObject();
            data.add("communitys", list);
            return data;
        });
        server.api("community/bindcode", params -> {
            Accounts.User user = user(params);
            JsonObject community = community(params.get("communityid"));
            String code = params.get("housevcode");
            if (code == null || !community.getAsJsonArray("housecodes").contains(new JsonPrimitive(code))) {
                throw new StubServer.ApiError("房屋验证码不正确");
            }
            String id = community.get("communityid").getAsString();
            JsonObject house = house(user, id);
            if (house == null) {
                house = new JsonObject();
                for (String field : new String[] {"communityid", "communityname", "communitycode", "communitytel"}) {
                    house.add(field, community.get(field));
                }
                user.houses.add(house);
            }
            house.addProperty("isbound", "Y");
            return Accounts.info(user);
        });
        server.api("community/bindcer", params -> {
            Accounts.User user = user(params);
            community(params.get("communityid"));
            JsonArray houseCer = photoKeys(params.get("housecerphotos"));
            JsonArray idCard = photoKeys(params.get("idcardphotos"));
            JsonObject application = new JsonObject();
            application.addProperty("uid", user.uid);
            application.addProperty("communityid", params.get("communityid"));
            application.add("housecerphotos", houseCer);
            application.add("idcardphotos", idCard);
            applications.add(application);
            JsonObject data = new JsonObject();
            data.addProperty("result", "认证资料已提交（" + (houseCer.size() + idCard.size()) + "张照片），请等待物业审核");
            return data;
        });
        server.api("rental/list", params -> {
            String id = community(params.get("communityid")).get("communityid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement rental : rentals) {
                if (id.equals(rental.getAsJsonObject().get("communityid").getAsString())) {
                    list.add(rental);
                }
            }
            JsonObject data = new JsonObject();
            data.add("rentals", list);
            return data;
        });
        server.raw("/" + BUCKET + "/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring(BUCKET.length() + 2);
            if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                objects.put(key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                StubServer.send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            // Every stored object is answered as application/octet-stream and the upload's
            // Content-Type is never kept, unlike common object stores, which save the Content-Type
            // sent with a PUT and return it on GET.
            byte[] body = objects.get(key);
            if (body == null) {
                StubServer.send(exchange, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(exchange, 200, "application/octet-stream", body);
            }
        });
    }

    /** The user of the request's "uid" (the login's users). */
    private Accounts.User user(Map<String, String> params) throws StubServer.ApiError {
        Accounts.User user = accounts.userByUid(params.get("uid"));
        if (user == null) {
            throw new StubServer.ApiError(2, "请先登录");
        }
        return user;
    }

    private static JsonObject house(Accounts.User user, String communityId) {
        for (JsonElement house : user.houses) {
            if (communityId.equals(house.getAsJsonObject().get("communityid").getAsString())) {
                return house.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject community(String id) throws StubServer.ApiError {
        for (JsonElement element : communities) {
            if (element.getAsJsonObject().get("communityid").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError("请先选择小区");
    }

    /** The keys of a JSON list of photos, each of which must be a JPEG in the object store. */
    private JsonArray photoKeys(String json) throws StubServer.ApiError {
        JsonArray keys = json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        if (keys.size() == 0) {
            throw new StubServer.ApiError("请上传房产证和身份证照片");
        }
        for (JsonElement key : keys) {
            byte[] photo = objects.get(key.getAsString());
            if (photo == null) {
                throw new StubServer.ApiError("照片未上传：" + key.getAsString());
            }
            // the app sends its photos compressed to JPEG
            if (photo.length < 2 || photo[0] != (byte) 0xFF || photo[1] != (byte) 0xD8) {
                throw new StubServer.ApiError("照片格式不正确：" + key.getAsString());
            }
        }
        return keys;
    }

    private static String md5(byte[] body) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
