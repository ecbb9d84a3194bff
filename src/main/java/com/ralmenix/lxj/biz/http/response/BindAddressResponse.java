package com.ralmenix.lxj.biz.http.response;

import com.google.gson.JsonArray;
import com.ralmenix.lxj.biz.httpkit.response.BaseHttpResponse;

/**
 * The addresses (organization seq and area name) whose doors an account may open.
 */
public class BindAddressResponse extends BaseHttpResponse {
    public JsonArray addresses;
}
