/*
 * Turns a server answer into the caller's type. parseNetworkResponse decodes the body, unwraps
 * BaseResponseWrapper and yields either its data or an error. Volley then hands the data to
 * deliverResponse or the error to the error listener, and both paths end in the one Callback. The
 * request builders subclass it anonymously to add their form fields.
 */
package com.velvorix.property.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Volley request whose answer is the server's JSON wrapper (BaseResponseWrapper); its data is
 * parsed with Gson as the given type (or left as plain objects when the type is null). A failure
 * code reaches onErrorResponse as a VolleyError whose message is the server's.
 */
public class GSonRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();

    private final Type type;
    private final Callback<T> callback;

    public interface Callback<T> {
        void onResponse(T response);

        void onErrorResponse(VolleyError error);
    }

    public GSonRequest(int method, String url, Type type, final Callback<T> callback) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }
        });
        this.type = type;
        this.callback = callback;
        // Volley's cache is bypassed, so every send reaches the server.
        setShouldCache(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson needs the full generic type to parse data as type. A null type gives Object, so
            // data comes back as Gson's plain maps, lists, strings and numbers.
            Type wrapperType = TypeToken.getParameterized(BaseResponseWrapper.class,
                    type == null ? Object.class : type).getType();
            BaseResponseWrapper<T> wrapper = GSON.fromJson(json, wrapperType);
            // Gson returns null for an empty body, which is reported as a parse error.
            if (wrapper == null) {
                return Response.error(new ParseError(response));
            }
            if (!wrapper.isSuccess()) {
                // Any code other than 0 becomes a VolleyError carrying msg, which callers read
                // with getMessage.
                return Response.error(new VolleyError(wrapper.getMsg()));
            }
            return Response.success(wrapper.getData(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        callback.onResponse(response);
    }
}
