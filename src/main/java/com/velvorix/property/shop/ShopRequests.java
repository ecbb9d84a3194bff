/*
 * Builds unsent Volley POST requests for the shop endpoints: list, detail, order history, order
 * submission, and listing and deleting comments. Each method picks a constant url from
 * ApiUrls.ShopUrls and pairs it with the Gson response class and the caller's callback. It then
 * returns the request without adding it to any queue. Form parameters are produced lazily in an
 * overridden getParams, where RequestParamsWrapper combines the Context, the request entity and
 * the url passed through resolveUrl, and the result is logged under the "Request Params" tag.
 */
package com.velvorix.property.shop;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvorix.property.config.ApiUrls;
import com.velvorix.property.entities.OrderEntity;
import com.velvorix.property.entities.ShopCommentEntity;
import com.velvorix.property.entities.ShopDetailEntity;
import com.velvorix.property.entities.ShopHistoryEntity;
import com.velvorix.property.entities.ShopListEntity;
import com.velvorix.property.entities.request.BaseListRequestEntity;
import com.velvorix.property.entities.request.BaseSendCommentRequestEntity;
import com.velvorix.property.entities.request.DeleteRequestEntity;
import com.velvorix.property.entities.request.RefreshRequestEntity;
import com.velvorix.property.entities.request.ShopCommentRequestEntity;
import com.velvorix.property.entities.request.ShopSubimitRequestEntity;
import com.velvorix.property.requests.BaseRequests;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

public class ShopRequests extends BaseRequests {

    /**
     * Returns a request whose body is built from the RefreshRequestEntity; the reply is parsed
     * into ShopListEntity and handed to callback.
     */
    public Request getShopList(final Context context, final RefreshRequestEntity request, GSonRequest.Callback<ShopListEntity> callback) {
        final String url = ApiUrls.ShopUrls.SHOP_LIST;
        Request jsonObjectRequest = new GSonRequest<ShopListEntity>(Request.Method.POST, url, ShopListEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the wrapper reads the
                // entity as it stands at that moment, not when getShopList ran; each call creates
                // a new wrapper and map.
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                // The wrapper receives the url after resolveUrl rather than the raw constant, so
                // whatever resolveUrl returns takes part in building the params.
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                // Logs every parameter, including whatever the wrapper adds, at debug level on
                // each body build.
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        // Nothing here enqueues the request; no POST happens until it is added to a RequestQueue.
        return jsonObjectRequest;
    }

    /**
     * Unlike the other methods here, takes a bare id and wraps it in a map instead of a request
     * entity.
     */
    public Request getShopDetail(final Context context, final String id, GSonRequest.Callback<ShopDetailEntity> callback) {
        final String url = ApiUrls.ShopUrls.SHOP_DETAIL;
        // Built eagerly, so the id is fixed at call time; HashMap accepts a null id and would
        // store it as a null value under "rid".
        final Map<String, String> params = new HashMap<>();
        params.put("rid", id);

        Request jsonObjectRequest = new GSonRequest<ShopDetailEntity>(Request.Method.POST, url, ShopDetailEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params read here is the captured "rid" map, because the local of the same
                // name is only declared on the next line and shadows it from there on; moving that
                // declaration above this line would not compile.
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, params);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }

    /**
     * Sends a BaseListRequestEntity and parses the reply into ShopHistoryEntity.
     */
    public Request getShopHistory(final Context context, final BaseListRequestEntity request, GSonRequest.Callback<ShopHistoryEntity> callback) {
        final String url = ApiUrls.ShopUrls.SHOP_HISTORY;
        Request jsonObjectRequest = new GSonRequest<ShopHistoryEntity>(Request.Method.POST, url, ShopHistoryEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }

    /**
     * Posts the order held in ShopSubimitRequestEntity; the reply is mapped to OrderEntity.
     */
    public Request submitShopOrder(final Context context, final ShopSubimitRequestEntity request, GSonRequest.Callback<OrderEntity> callback) {
        final String url = ApiUrls.ShopUrls.SHOP_SUBMIT;
        Request jsonObjectRequest = new GSonRequest<OrderEntity>(Request.Method.POST, url, OrderEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }

    /**
     * Loads comments for the ShopCommentRequestEntity and parses them as ShopCommentEntity.
     */
    public Request getShopComments(final Context context, final ShopCommentRequestEntity request, GSonRequest.Callback<ShopCommentEntity> callback) {
        final String url = ApiUrls.ShopUrls.SHOP_COMMENT_LIST;
        Request jsonObjectRequest = new GSonRequest<ShopCommentEntity>(Request.Method.POST, url, ShopCommentEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }

    /**
     * Deletion takes a BaseSendCommentRequestEntity and reports back through a DeleteRequestEntity
     * response type.
     */
    public Request deleteShopComment(final Context context, final BaseSendCommentRequestEntity request, GSonRequest.Callback<DeleteRequestEntity> callback) {
        final String url = ApiUrls.ShopUrls.SHOP_COMMENT_DELETE;
        Request jsonObjectRequest = new GSonRequest<DeleteRequestEntity>(Request.Method.POST, url, DeleteRequestEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }
}
