/*
 * Builds the home page's three POST requests through one private helper that pairs an endpoint
 * with the class the answer is parsed into. Each method returns the request unsent for the caller
 * to queue. Parameters are built lazily in getParams, when Volley builds the body.
 */
package com.velvorix.property.api.home;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.entities.CategoryEntity;
import com.velvorix.property.entities.CommunityResponseEntity;
import com.velvorix.property.entities.RentalListEntity;
import com.velvorix.property.entities.request.HomePageModuleRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;
import com.velvorix.property.requests.BaseRequests;

import java.util.Map;

/**
 * Requests of the home page: its modules, the communities to pick from, and the rental listings.
 */
public class HomeApi extends BaseRequests {

    public Request getHomePageModules(final Context context, final HomePageModuleRequestEntity entity, GSonRequest.Callback callback) {
        return post(context, ApiConfig.Home.modulesUrl, CategoryEntity.class, entity, callback);
    }

    public Request getCommunityList(final Context context, GSonRequest.Callback callback) {
        // The community and rental lists send no entity, so null is handed to the wrapper as the
        // entity.
        return post(context, ApiConfig.Home.communityListUrl, CommunityResponseEntity.class, null, callback);
    }

    public Request getRentalList(final Context context, GSonRequest.Callback<RentalListEntity> callback) {
        return post(context, ApiConfig.Home.rentalListUrl, RentalListEntity.class, null, callback);
    }

    /**
     * The raw Callback is passed to the typed request unchecked. Nothing checks the callback's
     * type against the given class.
     */
    @SuppressWarnings("unchecked")
    private <T> Request<T> post(final Context context, final String url, Class<T> type, final Object entity, GSonRequest.Callback callback) {
        return new GSonRequest<T>(Request.Method.POST, url, type, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }
}
