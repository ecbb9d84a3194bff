/*
 * Builds the SMS code request. Its form fields come from the entity plus the common ones, and the
 * caller learns only whether the call succeeded or what the server's message was.
 */
package com.velvorix.property.request.sms;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.entities.request.SmsValidatorRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.GSonRequest.Callback;
import com.velvorix.property.network.RequestParamsWrapper;
import com.velvorix.property.requests.BaseRequests;

import java.util.Map;

/**
 * 短信验证码请求: asks the server to send an SMS code to a phone.
 */
public class SmsRequestFactory extends BaseRequests {

    public Request createRequest(final Context context, final SmsValidatorRequestEntity entity, Callback<Object> callback) {
        final String url = ApiConfig.Login.smsUrl;
        return new GSonRequest<Object>(Request.Method.POST, url, Object.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }
}
