package com.velvorix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * The accounts part of the stand-in server: users seeded from the "users" section of seed.json,
 * password and SMS-code login, the login lock, SMS codes, the captcha image, the password reset and
 * registration.
 */
public class Accounts {
    /** Wrong passwords in a row that lock an account. */
    public static final int LOCK_AFTER = 6;
    /** Failed SMS-code logins after which the image code is required. */
    public static final int IMAGE_CODE_AFTER = 3;

    /** Seven-segment digits: bits a b c d e f g (top, upper right, lower right, bottom, lower left, upper left, middle). */
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    /** A user as seeded: password is the MD5 (upper-case hex) the app sends; token the last one issued. */
    public static class User {
        public String phone;
        public String uid;
        public String nickname;
        public String password;
        public JsonArray houses;
        public String token;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> passwordFailures = new HashMap<>();
    private final Map<String, Integer> smsFailures = new HashMap<>();
    /** SMS codes by phone + "/" + type. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private String captcha;
    /** The community a new user joins as a visitor: the first of the "communities" section. */
    private final JsonObject visitorCommunity;

    public Accounts(StubServer server) {
        visitorCommunity = server.seed("communities").getAsJsonArray().get(0).getAsJsonObject();
        for (JsonElement seeded : server.seed("users").getAsJsonArray()) {
            User user = StubServer.GSON.fromJson(seeded, User.class);
            users.put(user.phone, user);
        }
        server.raw("/api/captcha", this::captcha);
        server.api("sms/send", this::sendSms);
        server.api("user/login", this::login);
        server.api("user/smslogin", this::smsLogin);
        server.api("user/loginlock", p -> lockMessage(p.get("phone")));
        server.api("user/resetpwd", this::resetPassword);
        server.api("user/register", this::register);
    }

    /** The code of the captcha image issued last. */
    public synchronized String lastCaptcha() {
        return captcha;
    }

    /** The SMS code sent to the phone for the type ("login", "findpwd"...), as the phone receives it. */
    public synchronized String smsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** The user of this uid, or null. */
    public synchronized User userByUid(String uid) {
        for (User user : users.values()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The user signed in with this token, or null. */
    public synchronized User userByToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private synchronized Object login(Map<String, String> p) throws StubServer.ApiError {
        String phone = p.get("phone");
        User user = known(phone);
        int failures = passwordFailures.getOrDefault(phone, 0);
        if (failures >= LOCK_AFTER) {
            throw new StubServer.ApiError(2, lockText());
        }
        if (!user.password.equals(p.get("password"))) {
            passwordFailures.put(phone, ++failures);
            throw new StubServer.ApiError(failures >= LOCK_AFTER ? lockText()
                    : "密码错误，还可尝试" + (LOCK_AFTER - failures) + "次");
        }
        passwordFailures.remove(phone);
        return signIn(user);
    }

    private synchronized Object smsLogin(Map<String, String> p) throws StubServer.ApiError {
        String phone = p.get("phone");
        User user = known(phone);
        if (smsFailures.getOrDefault(phone, 0) >= IMAGE_CODE_AFTER && !captchaMatches(p.get("imagecode"))) {
            smsFailures.merge(phone, 1, Integer::sum);
            throw new StubServer.ApiError("图片验证码错误");
        }
        String key = phone + "/login";
        if (smsCodes.get(key) == null || !smsCodes.get(key).equals(p.get("smscode"))) {
            smsFailures.merge(phone, 1, Integer::sum);
            throw new StubServer.ApiError("短信验证码错误");
        }
        smsCodes.remove(key);
        smsFailures.remove(phone);
        return signIn(user);
    }

    private synchronized Object sendSms(Map<String, String> p) throws StubServer.ApiError {
        String phone = p.get("phone");
        String type = p.get("type");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new StubServer.ApiError("手机号格式有误");
        }
        if ("login".equals(type) || "findpwd".equals(type)) {
            known(phone);
        }
        if ("register".equals(type) && users.containsKey(phone)) {
            throw new StubServer.ApiError("该手机号已注册");
        }
        if ("login".equals(type) && smsFailures.getOrDefault(phone, 0) >= IMAGE_CODE_AFTER
                && !captchaMatches(p.get("imagecode"))) {
            throw new StubServer.ApiError("图片验证码错误");
        }
        smsCodes.put(phone + "/" + type, String.format("%04d", random.nextInt(10000)));
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("phone", phone);
        sent.put("type", type);
        return sent;
    }

    private synchronized Object resetPassword(Map<String, String> p) throws StubServer.ApiError {
        String phone = p.get("phone");
        User user = known(phone);
        String key = phone + "/findpwd";
        if (smsCodes.get(key) == null || !smsCodes.get(key).equals(p.get("vcode"))) {
            throw new StubServer.ApiError("验证码错误或已失效");
        }
        smsCodes.remove(key);
        user.password = p.get("password");
        passwordFailures.remove(phone);
        return "密码已重置";
    }

    /** Creates the user of a free phone proved by its "register" code, a visitor (house not bound) of one community. */
    private synchronized Object register(Map<String, String> p) throws StubServer.ApiError {
        String phone = p.get("phone");
        if (users.containsKey(phone)) {
            throw new StubServer.ApiError("该手机号已注册");
        }
        String key = phone + "/register";
        if (smsCodes.get(key) == null || !smsCodes.get(key).equals(p.get("vcode"))) {
            throw new StubServer.ApiError("验证码错误或已失效");
        }
        smsCodes.remove(key);
        User user = new User();
        user.phone = phone;
        int n = users.size() + 1;
        while (userByUid("u" + n) != null) {
            n++;
        }
        user.uid = "u" + n;
        user.nickname = "";
        user.password = p.get("password");
        JsonObject house = new JsonObject();
        for (String field : new String[] {"communityid", "communityname", "communitycode", "communitytel"}) {
            house.add(field, visitorCommunity.get(field));
        }
        house.addProperty("isbound", "N");
        user.houses = new JsonArray();
        user.houses.add(house);
        users.put(phone, user);
        return signIn(user);
    }

    private synchronized Object lockMessage(String phone) {
        int failures = passwordFailures.getOrDefault(phone, 0);
        Map<String, String> lock = new LinkedHashMap<>();
        lock.put("msg", failures >= LOCK_AFTER ? lockText()
                : failures > 0 ? "密码已错误" + failures + "次，连续错误" + LOCK_AFTER + "次将锁定账号" : "");
        return lock;
    }

    private static String lockText() {
        return "密码连续错误" + LOCK_AFTER + "次，账号已锁定，请找回密码";
    }

    private User known(String phone) throws StubServer.ApiError {
        User user = users.get(phone);
        if (user == null) {
            throw new StubServer.ApiError("该手机号未注册");
        }
        return user;
    }

    private boolean captchaMatches(String code) {
        return captcha != null && captcha.equals(code);
    }

    /** Issues a token and answers the user as UserInfoEntity. */
    private Object signIn(User user) {
        user.token = UUID.randomUUID().toString();
        return info(user);
    }

    /** The user as the app's UserInfoEntity. */
    public static Map<String, Object> info(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("token", user.token);
        info.put("phone", user.phone);
        info.put("nickname", user.nickname);
        info.put("houses", user.houses);
        return info;
    }

    /** A new four-digit captcha (never the same as the last), drawn as seven-segment blocks. */
    private void captcha(HttpExchange exchange) throws IOException {
        String code;
        synchronized (this) {
            do {
                code = String.format("%04d", random.nextInt(10000));
            } while (code.equals(captcha));
            captcha = code;
        }
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF3EE));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(0x1F7A50 + i * 0x200020));
            drawDigit(g, code.charAt(i) - '0', 10 + i * 27, 7 + random.nextInt(5));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        StubServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int w = 16, h = 14, t = 3;
        int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                {x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit] & (0x40 >> s)) != 0) {
                g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
            }
        }
    }
}
