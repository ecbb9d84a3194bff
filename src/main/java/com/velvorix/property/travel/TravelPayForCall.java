package com.velvorix.property.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.velvorix.property.entities.request.TravelPayForRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Named request used by cancelTravelPayment. The stored entity is read only when Volley calls
 * getParams, so its state at send time is what goes out.
 */
class TravelPayForCall extends GSonRequest<Object> {

    // owner that resolves the request url
    final TravelRequests requests;
    final Context context;
    final TravelPayForRequestEntity entity;
    final String url;

    /**
     * url is the Volley request url and paramsUrl is the value handed to resolveUrl. The only caller
     * passes the same string for both.
     */
    public TravelPayForCall(TravelRequests requests, int method, String url, Type clazz, Callback<Object> responseFunc, Context context, TravelPayForRequestEntity entity, String paramsUrl) {
        super(method, url, clazz, responseFunc);
        this.requests = requests;
        this.context = context;
        this.entity = entity;
        this.url = paramsUrl;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, entity);
        Map<String, String> params = wrapper.getRequestParams(requests.resolveUrl(url));
        Log.d("Request Params", params.toString());
        return params;
    }


}
