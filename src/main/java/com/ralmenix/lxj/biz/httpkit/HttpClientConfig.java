package com.ralmenix.lxj.biz.httpkit;

import okhttp3.OkHttpClient;

/**
 * What HttpKit builds its client from: the server's base URL and the caller's additions to the
 * okhttp3 builder (interceptors).
 */
public abstract class HttpClientConfig {

    protected void configSpecialBusiness(OkHttpClient.Builder builder) {
    }

    /**
     * The base URL request paths are appended to, e.g. http://host:port.
     */
    public abstract String buildApiBaseUrl();
}
