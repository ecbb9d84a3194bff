/*
 * Named Volley request for cancelling a travel sign-up; getParams turns the stored
 * TravelCancelJoinRequest into form params through RequestParamsWrapper, using the owner's
 * resolveUrl.
 */
package com.velvorix.property.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.velvorix.property.entities.request.TravelCancelJoinRequest;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;

import java.lang.reflect.Type;
import java.util.Map;

class TravelCancelJoinCall extends GSonRequest<Object> {

    // owner that resolves the request url
    final TravelRequests requests;
    final Context context;
    /**
     * Kept by reference and read only in getParams, so changes made to it before the body is built
     * still reach the wrapper.
     */
    final TravelCancelJoinRequest request;
    final String url;
    /**
     * url goes to the Volley request and paramsUrl is kept for resolveUrl. The caller passes the same
     * string for both.
     */
    public TravelCancelJoinCall(TravelRequests requests, int method, String url, Type clazz, Callback<Object> responseFunc, Context context, TravelCancelJoinRequest request, String paramsUrl) {
        // Only url goes to Volley here; paramsUrl is stored separately for resolveUrl.
        super(method, url, clazz, responseFunc);
        this.requests = requests;
        this.context = context;
        this.request = request;
        this.url = paramsUrl;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
        // Resolution goes through the stored requests owner because this top-level class has no
        // enclosing TravelRequests instance.
        Map<String, String> params = wrapper.getRequestParams(requests.resolveUrl(url));
        Log.d("Request Params", params.toString());
        return params;
    }


}
