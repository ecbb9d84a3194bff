/*
 * Named Volley request for praising a circle entry: it stores the owning TravelRequests, the
 * Context, the request entity and a url, and builds POST params from them when Volley asks for the
 * body.
 */
package com.velvorix.property.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.velvorix.property.entities.request.CirclePraiseRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;

import java.lang.reflect.Type;
import java.util.Map;

class CirclePraiseCall extends GSonRequest<Object> {

    // owner that resolves the request url
    final TravelRequests requests;
    /**
     * Handed to RequestParamsWrapper together with the entity in getParams.
     */
    final Context context;
    final CirclePraiseRequestEntity entity;
    /**
     * Holds paramsUrl, not the url given to super, and is passed through requests.resolveUrl on
     * each getParams call.
     */
    final String url;

    /**
     * url goes to the Volley request and paramsUrl is kept for resolveUrl. CirclePraiseCall's caller
     * passes the same string for both.
     */
    public CirclePraiseCall(TravelRequests requests, int method, String url, Type clazz, Callback<Object> responseFunc, Context context, CirclePraiseRequestEntity entity, String paramsUrl) {
        super(method, url, clazz, responseFunc);
        this.requests = requests;
        this.context = context;
        this.entity = entity;
        this.url = paramsUrl;
    }

    /**
     * Runs when Volley builds the body, so it reads the entity as it stands then.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, entity);
        Map<String, String> params = wrapper.getRequestParams(requests.resolveUrl(url));
        Log.d("Request Params", params.toString());
        return params;
    }


}
