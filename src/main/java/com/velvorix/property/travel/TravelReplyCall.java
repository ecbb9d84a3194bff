package com.velvorix.property.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.velvorix.property.entities.request.TravelCommRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

/**
 * Named request for replying to a travel comment. It is typed on java.util.Objects to match the
 * callback in replyTravelComment.
 */
class TravelReplyCall extends GSonRequest<Objects> {

    // owner that resolves the request url
    final TravelRequests requests;
    final Context context;
    final TravelCommRequestEntity entity;
    final String url;

    /**
     * url goes to the Volley request and paramsUrl is kept for resolveUrl. The caller passes the same
     * string for both, and the entity is read at send time.
     */
    public TravelReplyCall(TravelRequests requests, int method, String url, Type clazz, Callback<Objects> responseFunc, Context context, TravelCommRequestEntity entity, String paramsUrl) {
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
