package com.ralmenix.lxj.biz.httpkit;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds one okhttp3 client, built from the HttpClientConfig on the first request. reset drops it,
 * so the next request builds a new one and reads the base URL again.
 */
public class HttpKit {
    private static HttpClientConfig sConfig;
    private static OkHttpClient sClient;
    private static String sBaseUrl;

    public static synchronized void init(HttpClientConfig config) {
        sConfig = config;
        reset();
    }

    public static synchronized void reset() {
        sClient = null;
        sBaseUrl = null;
    }

    /**
     * Posts the form fields to the base URL + path; fields without a value are left out.
     */
    public static synchronized void post(String path, Map<String, String> params, Callback callback) {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            sConfig.configSpecialBusiness(builder);
            sClient = builder.build();
            sBaseUrl = sConfig.buildApiBaseUrl();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(sBaseUrl + path).post(form.build()).build();
        sClient.newCall(request).enqueue(callback);
    }
}
