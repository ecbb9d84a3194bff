/*
 * Each public method picks an ApiConfig.SecondHand endpoint and the type to parse the reply's data
 * as. It hands both, with the entity, to post, which makes a POST GSonRequest whose form fields
 * RequestParamsWrapper builds at send time. Nothing is sent here and no state is shared between
 * calls.
 */
package com.velvorix.property.requests.secondhand;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.entities.RidResponse;
import com.velvorix.property.entities.SecondMineProdResponse;
import com.velvorix.property.entities.SecondProdDetailResponse;
import com.velvorix.property.entities.SecondProdHomeResponse;
import com.velvorix.property.entities.request.SecondHandCollectRequest;
import com.velvorix.property.entities.request.SecondHandEditRequest;
import com.velvorix.property.entities.request.SecondHandHomeRequest;
import com.velvorix.property.entities.request.SecondHandRequest;
import com.velvorix.property.entities.request.SecondHandSearchRequest;
import com.velvorix.property.network.BaseResponseWrapper;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;
import com.velvorix.property.requests.BaseRequests;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Builds the Volley requests of the second-hand market; the caller sends them with performRequest.
 */
public class RequestHelper extends BaseRequests {

    /**
     * The user's own products, a page at a time.
     */
    public Request getMyProdList(Context context, SecondHandRequest request, GSonRequest.Callback<SecondMineProdResponse> callback) {
        // The page cursor and page size travel as the pidt and pnum fields of request.
        return post(context, ApiConfig.SecondHand.myProdListUrl, request, SecondMineProdResponse.class, callback);
    }

    /**
     * Marks the product named by rid as sold; the reply's data is read as a plain object.
     */
    public Request requestSellOut(Context context, RidResponse rid, GSonRequest.Callback<Object> callback) {
        return post(context, ApiConfig.SecondHand.sellOutUrl, rid, Object.class, callback);
    }

    /**
     * Puts a product on the shelf (type "1") or takes it off (type "0").
     */
    public Request requestShelfChange(Context context, SecondHandCollectRequest request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        // EmptyEntity as the type: a success carries no data worth reading, so the caller only
        // learns that the call worked.
        return post(context, ApiConfig.SecondHand.shelfUrl, request, BaseResponseWrapper.EmptyEntity.class, callback);
    }

    /**
     * Raw callback and null type: GSonRequest parses the data as Object, so whatever arrives is
     * passed on as Gson's plain maps, lists, strings or numbers.
     */
    public Request deleteProd(Context context, RidResponse rid, GSonRequest.Callback callback) {
        return post(context, ApiConfig.SecondHand.deleteUrl, rid, null, callback);
    }

    /**
     * The products the user collected, a page at a time.
     */
    public Request getCollectedProdList(Context context, SecondHandRequest request, GSonRequest.Callback<SecondMineProdResponse> callback) {
        return post(context, ApiConfig.SecondHand.collectedListUrl, request, SecondMineProdResponse.class, callback);
    }

    /**
     * Collects a product (type "Y") or lets it go (type "N").
     */
    public Request collectProd(Context context, SecondHandCollectRequest request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        return post(context, ApiConfig.SecondHand.collectUrl, request, BaseResponseWrapper.EmptyEntity.class, callback);
    }

    /**
     * The home list and the search share SecondProdHomeResponse; the home list is narrowed by city
     * and area, and the search by areaid.
     */
    public Request getSecondProdHome(Context context, SecondHandHomeRequest request, GSonRequest.Callback<SecondProdHomeResponse> callback) {
        return post(context, ApiConfig.SecondHand.homeUrl, request, SecondProdHomeResponse.class, callback);
    }

    /**
     * The same RidResponse entity names the product for detail, sell-out and delete, and its
     * fields become the form fields.
     */
    public Request getProdDetail(Context context, RidResponse rid, GSonRequest.Callback<SecondProdDetailResponse> callback) {
        return post(context, ApiConfig.SecondHand.detailUrl, rid, SecondProdDetailResponse.class, callback);
    }

    public Request editProd(Context context, SecondHandEditRequest request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        return post(context, ApiConfig.SecondHand.editUrl, request, BaseResponseWrapper.EmptyEntity.class, callback);
    }

    public Request searchProd(Context context, SecondHandSearchRequest request, GSonRequest.Callback<SecondProdHomeResponse> callback) {
        return post(context, ApiConfig.SecondHand.searchUrl, request, SecondProdHomeResponse.class, callback);
    }

    /**
     * A POST of the entity's fields (with what every call carries), read when Volley sends it.
     */
    private <T> Request post(final Context context, final String url, final Object entity, Type type, GSonRequest.Callback<T> callback) {
        // An anonymous subclass, so getParams can read context and entity, which are captured here
        // and used only when Volley builds the body.
        return new GSonRequest<T>(Request.Method.POST, url, type, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }
}
