package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.httpkit.response.BaseHttpResponse;

import java.util.Map;

/**
 * The door server's config entries (SIP host and port), stored under their own names.
 */
public class ConfigResponse extends BaseHttpResponse {
    public Map<String, String> config;
}
