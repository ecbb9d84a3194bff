package com.ralmenix.lxj.biz.http.interceptor;

import com.ralmenix.lxj.biz.util.Preferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the token of the current session with every request to the door server.
 */
public class ServerConfigInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = Preferences.get("token", "");
        return chain.proceed(chain.request().newBuilder().header("token", token).build());
    }
}
