/*
 * Builds unsent Volley POST requests for the travel, circle, convenience and community-notice
 * endpoints, each aimed at a constant from ApiUrls.TravelUrls. Most methods use an anonymous
 * GSonRequest that parses the reply into a concrete response class. Five methods instead construct
 * named call classes from this package with a null response type, passing this so those classes
 * can reach resolveUrl. In every variant the form body comes from getParams, which Volley calls
 * when it builds the POST body; it feeds the Context, the request entity (or null) and the
 * resolved url to RequestParamsWrapper and logs the result. None of the methods adds a request to
 * a queue.
 */
package com.velvorix.property.travel;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.velvorix.property.config.ApiUrls;
import com.velvorix.property.entities.CircleCommentListEntity;
import com.velvorix.property.entities.ContentDetailResponseEntity;
import com.velvorix.property.entities.MaintenanceFeePayForResponseEntity;
import com.velvorix.property.entities.TravelDetailJoinResponse;
import com.velvorix.property.entities.TravelDetailLiveResponse;
import com.velvorix.property.entities.TravelListResponse;
import com.velvorix.property.entities.TravelOrderDetailResponse;
import com.velvorix.property.entities.TravelOrderListResponse;
import com.velvorix.property.entities.TravelPayForResponse;
import com.velvorix.property.entities.request.CirclePraiseRequestEntity;
import com.velvorix.property.entities.request.CircleSendRequestEntity;
import com.velvorix.property.entities.request.CommunityNoticeListRequestEntity;
import com.velvorix.property.entities.request.ConvenienceReplyRequestEntity;
import com.velvorix.property.entities.request.ISCommentListRequestEntity;
import com.velvorix.property.entities.request.TravelCancelJoinRequest;
import com.velvorix.property.entities.request.TravelCommRequestEntity;
import com.velvorix.property.entities.request.TravelJoinersMsgListRequest;
import com.velvorix.property.entities.request.TravelListRequestEntity;
import com.velvorix.property.entities.request.TravelOrderDetailRequestEntity;
import com.velvorix.property.entities.request.TravelPayForRequestEntity;
import com.velvorix.property.entities.request.TravelRefundRequestEntity;
import com.velvorix.property.requests.BaseRequests;
import com.velvorix.property.network.BaseResponseWrapper;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.RequestParamsWrapper;

import java.util.Map;
import java.util.Objects;

public class TravelRequests extends BaseRequests {
    
    /**
     * Takes no request entity, so the body carries only what RequestParamsWrapper produces from
     * the Context and the resolved url.
     */
    public Request getTravelList(final Context context, GSonRequest.Callback<TravelListResponse> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_LIST;
        Request jsonObjectRequest = new GSonRequest<TravelListResponse>(Request.Method.POST, url, TravelListResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The null entity is the one difference from the entity-based methods;
                // getTravelOrderList does the same.
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, null);
                // resolveUrl is called here without a qualifier from inside the anonymous class,
                // whereas the named call classes call it on their stored requests owner.
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        
        // Returned unsent; no POST happens until it is added to a RequestQueue.
        return jsonObjectRequest;
    }
    
    /**
     * The same TravelListRequestEntity type also drives getTravelDetailLive and getTravelComments;
     * here the reply is parsed as TravelDetailJoinResponse.
     */
    public Request getTravelDetailJoin(final Context context, final TravelListRequestEntity request, GSonRequest.Callback<TravelDetailJoinResponse> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_DETAIL_JOIN;
        Request jsonObjectRequest = new GSonRequest<TravelDetailJoinResponse>(Request.Method.POST, url, TravelDetailJoinResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built inside getParams, so the entity is read when Volley assembles the body,
                // not when this method returns.
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };
        
        return jsonObjectRequest;
    }

    /**
     * The joiners reply is parsed into TravelPayForResponse, the class this method passes to
     * GSonRequest.
     */
    public Request getTravelJoiners(final Context context, final TravelJoinersMsgListRequest request, GSonRequest.Callback<TravelPayForResponse> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_JOINERS;
        Request jsonObjectRequest = new GSonRequest<TravelPayForResponse>(Request.Method.POST, url, TravelPayForResponse.class, callback) {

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
     * Delegates to TravelCancelJoinCall, passing this so it can call resolveUrl, null as the
     * response type, and url twice: once as the Volley url and once as the value resolved for
     * params.
     */
    public Request cancelTravelJoin(final Context context, final TravelCancelJoinRequest request, GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_CANCEL_JOIN;
        Request jsonObjectRequest = new TravelCancelJoinCall(this, Request.Method.POST, url, null, callback, context, request, url);

        return jsonObjectRequest;
    }

    /**
     * Fee and deposit payments share TravelPayForRequestEntity and parse replies into
     * MaintenanceFeePayForResponseEntity; only the endpoint constant differs.
     */
    public Request payTravelFee(final Context context, final TravelPayForRequestEntity request, GSonRequest.Callback<MaintenanceFeePayForResponseEntity> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_PAY_FEE;
        Request jsonObjectRequest = new GSonRequest<MaintenanceFeePayForResponseEntity>(Request.Method.POST, url, MaintenanceFeePayForResponseEntity.class, callback) {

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
     * Same body and response handling as payTravelFee, aimed at TRAVEL_PAY_DEPOSIT.
     */
    public Request payTravelDeposit(final Context context, final TravelPayForRequestEntity request, GSonRequest.Callback<MaintenanceFeePayForResponseEntity> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_PAY_DEPOSIT;
        Request jsonObjectRequest = new GSonRequest<MaintenanceFeePayForResponseEntity>(Request.Method.POST, url, MaintenanceFeePayForResponseEntity.class, callback) {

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
     * Uses TravelPayForCall with a null response type and an Object callback, so unlike the two
     * payment methods above the reply is not bound to a concrete response class here.
     */
    public Request cancelTravelPayment(final Context context, final TravelPayForRequestEntity request, GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_CANCEL_PAYMENT;
        Request jsonObjectRequest = new TravelPayForCall(this, Request.Method.POST, url, null, callback, context, request, url);

        return jsonObjectRequest;
    }


    /**
     * Loads the live detail for a TravelListRequestEntity into TravelDetailLiveResponse.
     */
    public Request getTravelDetailLive(final Context context, final TravelListRequestEntity request, GSonRequest.Callback<TravelDetailLiveResponse> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_DETAIL_LIVE;
        Request jsonObjectRequest = new GSonRequest<TravelDetailLiveResponse>(Request.Method.POST, url, TravelDetailLiveResponse.class, callback) {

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
     * Community notices are requested with CommunityNoticeListRequestEntity and parsed with
     * TravelDetailLiveResponse, the class passed below.
     */
    public Request getCommunityNotices(final Context context, final CommunityNoticeListRequestEntity request, GSonRequest.Callback<TravelDetailLiveResponse> callback) {
        final String url = ApiUrls.TravelUrls.COMMUNITY_NOTICE_LIST;
        Request jsonObjectRequest = new GSonRequest<TravelDetailLiveResponse>(Request.Method.POST, url, TravelDetailLiveResponse.class, callback) {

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
     * Builds a CirclePraiseCall; as with the other named calls, the same url string serves both as
     * the Volley url and as the one later resolved for params.
     */
    public Request praiseCircle(final Context context, final CirclePraiseRequestEntity request, GSonRequest.Callback<Object> callback) {
        final String url = ApiUrls.TravelUrls.CIRCLE_PRAISE;
        Request jsonObjectRequest = new CirclePraiseCall(this, Request.Method.POST, url, null, callback, context, request, url);
        return jsonObjectRequest;
    }

    /**
     * Posts a convenience reply and parses the response as ContentDetailResponseEntity, the same
     * type sendCircle uses.
     */
    public Request replyConvenience(final Context context, final ConvenienceReplyRequestEntity request, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        final String url = ApiUrls.TravelUrls.CONVENIENCE_REPLY;
        Request jsonObjectRequest = new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity.class, callback) {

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
     * Fetches circle comments for an ISCommentListRequestEntity into CircleCommentListEntity.
     */
    public Request getCircleComments(final Context context, final ISCommentListRequestEntity request, GSonRequest.Callback<CircleCommentListEntity> callback) {
        final String url = ApiUrls.TravelUrls.CIRCLE_COMMENT_LIST;
        Request jsonObjectRequest = new GSonRequest<CircleCommentListEntity>(Request.Method.POST, url, CircleCommentListEntity.class, callback) {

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
     * The response type is the nested TravelDetailLiveResponse.CommentList, so the reply is parsed
     * into that shape rather than the full live-detail one.
     */
    public Request getTravelComments(final Context context, final TravelListRequestEntity request, GSonRequest.Callback<TravelDetailLiveResponse.CommentList> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_COMMENT_LIST;
        Request jsonObjectRequest = new GSonRequest<TravelDetailLiveResponse.CommentList>(Request.Method.POST, url, TravelDetailLiveResponse.CommentList.class, callback) {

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
     * Publishes a circle post from CircleSendRequestEntity and parses the reply as
     * ContentDetailResponseEntity.
     */
    public Request sendCircle(final Context context, final CircleSendRequestEntity request, GSonRequest.Callback<ContentDetailResponseEntity> callback) {
        final String url = ApiUrls.TravelUrls.CIRCLE_SEND;
        Request jsonObjectRequest = new GSonRequest<ContentDetailResponseEntity>(Request.Method.POST, url, ContentDetailResponseEntity.class, callback) {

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
     * commentTravel and replyTravelComment both take a TravelCommRequestEntity and differ only in
     * endpoint and call class; their callbacks are typed with java.util.Objects as it stands.
     */
    public Request commentTravel(final Context context, final TravelCommRequestEntity request, GSonRequest.Callback<Objects> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_COMMENT;
        Request jsonObjectRequest = new TravelCommentCall(this, Request.Method.POST, url, null, callback, context, request, url);
        return jsonObjectRequest;
    }

    public Request replyTravelComment(final Context context, final TravelCommRequestEntity request, GSonRequest.Callback<Objects> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_COMMENT_REPLY;
        // TravelReplyCall receives the same arguments as TravelCommentCall above, with
        // TRAVEL_COMMENT_REPLY as its url.
        Request jsonObjectRequest = new TravelReplyCall(this, Request.Method.POST, url, null, callback, context, request, url);
        return jsonObjectRequest;
    }

    /**
     * Like getTravelList, sends no entity; with a null entity the whole body comes from the
     * wrapper.
     */
    public Request getTravelOrderList(final Context context, GSonRequest.Callback<TravelOrderListResponse> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_ORDER_LIST;
        Request jsonObjectRequest = new GSonRequest<TravelOrderListResponse>(Request.Method.POST, url, TravelOrderListResponse.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, null);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }

    /**
     * Sends the TravelOrderDetailRequestEntity and maps the reply to TravelOrderDetailResponse.
     */
    public Request getTravelOrderDetail(final Context context, final TravelOrderDetailRequestEntity request, GSonRequest.Callback<TravelOrderDetailResponse> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_ORDER_DETAIL;
        Request jsonObjectRequest = new GSonRequest<TravelOrderDetailResponse>(Request.Method.POST, url, TravelOrderDetailResponse.class, callback) {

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
     * The refund reply is parsed into BaseResponseWrapper.EmptyEntity, so the callback receives
     * only the fields that class declares.
     */
    public Request refundTravelOrder(final Context context, final TravelRefundRequestEntity request, GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback) {
        final String url = ApiUrls.TravelUrls.TRAVEL_ORDER_REFUND;
        Request jsonObjectRequest = new GSonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, url, BaseResponseWrapper.EmptyEntity.class, callback) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each getParams call makes a fresh wrapper and map, so nothing is cached between
                // body builds.
                RequestParamsWrapper wrapper = new RequestParamsWrapper<>(context, request);
                Map<String, String> params = wrapper.getRequestParams(resolveUrl(url));
                Log.d("Request Params", params.toString());
                return params;
            }
        };

        return jsonObjectRequest;
    }

}
