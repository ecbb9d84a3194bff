/*
 * Sends three POST requests to the door server through HttpKit. Each request gets its own
 * HttpHandler built with this helper's context, so both listeners run on that context's main
 * looper. requestConfig and queryBindAddress check the answer code themselves and store what they
 * receive in Preferences. authentication hands both listeners to the caller untouched.
 * HttpKit.init must have been called first, because HttpKit.post builds its client from that
 * config.
 */
package com.ralmenix.lxj.biz.http;

import android.content.Context;

import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.http.response.AuthenticationReponse;
import com.ralmenix.lxj.biz.http.response.BindAddressResponse;
import com.ralmenix.lxj.biz.http.response.ConfigResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.HttpKit;
import com.ralmenix.lxj.biz.httpkit.response.BaseHttpResponse;
import com.ralmenix.lxj.biz.util.Preferences;
import com.ralmenix.lxj.biz.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The door server's requests. Answers arrive on the main thread of the given context.
 */
public class HttpHelper {
    /**
     * Kept only so each HttpHandler can find the main looper.
     */
    private final Context mContext;

    public HttpHelper(Context context) {
        mContext = context;
    }

    /**
     * Fetches the server's config and stores each entry under its own name.
     */
    public void requestConfig() {
        // An empty map posts a form with no fields.
        post("/door/config", new HashMap<>(), ConfigResponse.class, response -> {
            ConfigResponse answer = (ConfigResponse) response;
            // The success listener also receives answers with a nonzero code, so a refusal is
            // filtered out here.
            if (!answer.isSuccess()) {
                Logger.error("获取配置失败：", answer.getError());
                return;
            }
            // Entries overwrite stored values of the same name and leave other stored keys alone;
            // SipManager.login reads the entries named sipHost and sipPort.
            for (Map.Entry<String, String> entry : answer.config.entrySet()) {
                Preferences.put(entry.getKey(), entry.getValue());
            }
        }, response -> Logger.error("获取配置失败：", response.getError()));
    }

    /**
     * Delivers an AuthenticationReponse to ok, refused or not; err gets network errors.
     */
    public void authentication(String userId, String userName, String userPhone,
                               HttpHandler.OnHttpSuccessListener ok, HttpHandler.OnHttpErrorListener err) {
        // HttpKit.post drops null values, so a null name or phone is left out of the form rather
        // than sent empty.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("userPhone", userPhone);
        post("/door/auth", params, AuthenticationReponse.class, ok, err);
    }

    /**
     * Fetches the addresses bound to the account ("" organizationSeq: all of them) and stores them
     * as JSON under "bindAddress"; back, when given, hears the outcome.
     */
    public void queryBindAddress(String account, String organizationSeq, final HttpRequstCallBack back) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("organizationSeq", organizationSeq);
        post("/door/address", params, BindAddressResponse.class, response -> {
            BindAddressResponse answer = (BindAddressResponse) response;
            if (answer.isSuccess()) {
                // Stores the array's JSON text, replacing any list stored earlier.
                Preferences.put("bindAddress", answer.addresses.toString());
                if (back != null) {
                    back.onSuccess();
                }
            } else {
                // A refusal from the server and a network error both end in failed, with the
                // message from getError.
                failed(answer, back);
            }
        }, response -> failed(response, back));
    }

    /**
     * Logs the failure, then tells the callback if one was given.
     */
    private void failed(BaseHttpResponse response, HttpRequstCallBack back) {
        Logger.error("获取绑定地址失败：", response.getError());
        if (back != null) {
            back.onFailure(response.getError());
        }
    }

    /**
     * HttpKit appends path to the base URL it read from its config.
     */
    private void post(String path, Map<String, String> params, Class<? extends BaseHttpResponse> type,
                      HttpHandler.OnHttpSuccessListener ok, HttpHandler.OnHttpErrorListener err) {
        HttpKit.post(path, params, new HttpHandler(mContext, type, ok, err));
    }
}
