/*
 * Builds the form fields of a POST when Volley asks for them. getRequestParams starts from the
 * fields every call carries, read from the application at that moment, and then adds the entity's
 * own fields over them.
 */
package com.velvorix.property.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.common.UserToken;
import com.velvorix.property.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数封装: the fields of a request entity as form fields, with what every call carries: the
 * device id, the signed-in user's token and uid, and the current community.
 */
public class RequestParamsWrapper<T> {
    private static final Gson GSON = new Gson();

    private final Context context;
    private final T entity;

    public RequestParamsWrapper(Context context, T entity) {
        this.context = context;
        this.entity = entity;
    }

    public Map<String, String> getRequestParams(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtils.getDeviceId(context));
        VelvoRixApplication app = VelvoRixApplication.getInstance();
        UserToken userToken = app == null ? null : app.getUserToken();
        if (userToken != null) {
            params.put("token", userToken.getToken());
            params.put("uid", userToken.getUid());
        }
        CommunityToken community = app == null ? null : app.getCurrentCommunity();
        if (community != null) {
            params.put("communityid", community.getCommunityId());
        }
        // Entity fields are put last, so a field with the same name wins:
        // CommunityCerBoundRequestEntity's communityid replaces the current community's id.
        if (entity != null) {
            // Gson leaves out null fields, so a setter that was never called sends nothing; a Map
            // entity gives its keys as the fields.
            JsonObject fields = GSON.toJsonTree(entity).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonElement value = field.getValue();
                // Strings and numbers go in as text; a list such as ["k1","k2"] goes in as its
                // JSON text.
                params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        // The url is used only by this log line.
        Log.d("RequestParamsWrapper", url);
        return params;
    }
}
