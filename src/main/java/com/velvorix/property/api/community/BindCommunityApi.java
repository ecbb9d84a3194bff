/*
 * Builds two POST requests that bind the signed-in user to a house, one overload per request
 * entity type. Each returns an unsent Volley request that the caller must queue. Both turn their
 * entity into form parameters through RequestParamsWrapper when Volley asks for the body, passing
 * the endpoint through resolveUrl. The code bind parses the answer as the user and the certificate
 * bind parses it as a result message.
 */
package com.velvorix.property.api.community;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.entities.ResultEntity;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.entities.request.CommunityCerBoundRequestEntity;
import com.velvorix.property.entities.request.CommunityCodeBoundRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;
import com.velvorix.property.requests.BaseRequests;

import java.util.Map;

/**
 * Binding the user to a house of the current community: by the house's validation code (the
 * answer is the user with their houses), or by certificate photos (the answer is a message).
 */
public class BindCommunityApi extends BaseRequests {

    public Request<?> bind(final Context context, final CommunityCodeBoundRequestEntity entity, GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = ApiConfig.Home.bindCodeUrl;
        // The overload is chosen at compile time by the entity's type. The URL is read from
        // ApiConfig when the request is built, so a later base change does not affect a request
        // already made.
        return new GSonRequest<UserInfoEntity>(Request.Method.POST, url, UserInfoEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }

    public Request<?> bind(final Context context, final CommunityCerBoundRequestEntity entity, GSonRequest.Callback<ResultEntity> callback) {
        final String url = ApiConfig.Home.bindCertificateUrl;
        return new GSonRequest<ResultEntity>(Request.Method.POST, url, ResultEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }
}
