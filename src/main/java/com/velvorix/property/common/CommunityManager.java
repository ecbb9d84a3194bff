/*
 * Keeps the account and each user's community in one private SharedPreferences file, behind a
 * single instance tied to the application context. Account fields are cached in memory, and each
 * setter writes through with apply. The community is stored as JSON under a key suffixed with the
 * current user id, so changing the user id changes which community is read.
 */
package com.velvorix.property.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 账号与小区的本地存储 (SharedPreferences): the last account and its password hash, the current
 * user id, and the current community of each user.
 */
public class CommunityManager {
    private static final String PREFS = "community_manager";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_COMMUNITY = "community.";

    private static CommunityManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private String userName;
    private String password;
    private String userId;

    private CommunityManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    public static synchronized CommunityManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made if none exists or the application context has changed. The new
        // instance reloads the account from storage.
        if (instance == null || instance.context != app) {
            instance = new CommunityManager(app);
        }
        return instance;
    }

    /**
     * Reads the stored account again.
     */
    public void load() {
        // Keys that are missing read as empty strings.
        userName = preferences.getString(KEY_USER_NAME, "");
        password = preferences.getString(KEY_PASSWORD, "");
        userId = preferences.getString(KEY_USER_ID, "");
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        preferences.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        preferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * @return the account last signed in, kept after logout
     */
    public String getLastAccount() {
        return userName;
    }

    public void setCurrentUserId(String userId) {
        this.userId = userId;
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * Signs out: forgets the password and the current user, keeps the last account.
     */
    public void logout() {
        // Empties the user id, so community reads and writes after logout use the key with an
        // empty suffix.
        setPassword("");
        setCurrentUserId("");
    }

    public CommunityToken getCurrentCommunity() {
        // Returns null when nothing is stored for this user id. User id "42", for example, reads
        // the key "community.42".
        String json = preferences.getString(KEY_COMMUNITY + userId, null);
        return json == null ? null : gson.fromJson(json, CommunityToken.class);
    }

    public void setCurrentCommunity(CommunityToken community) {
        preferences.edit().putString(KEY_COMMUNITY + userId, gson.toJson(community)).apply();
    }

    public void clearCommunityId() {
        preferences.edit().remove(KEY_COMMUNITY + userId).apply();
    }
}
