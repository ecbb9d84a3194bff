package com.velvorix.property.requests;

import com.velvorix.property.api.ApiConfig;

/**
 * Base of the request builders: resolves an endpoint against the server's base URL.
 */
public class BaseRequests {

    public String resolveUrl(String url) {
        return url.startsWith("http") ? url : ApiConfig.baseUrl + url;
    }
}
