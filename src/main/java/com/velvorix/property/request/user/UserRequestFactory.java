package com.velvorix.property.request.user;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.common.UserToken;
import com.velvorix.property.entities.LoginLockEntity;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.entities.request.LoginLockRequestEntity;
import com.velvorix.property.entities.request.LoginMsgRequestEntity;
import com.velvorix.property.entities.request.LoginRequestEntity;
import com.velvorix.property.network.GSonRequest;
import com.velvorix.property.network.GSonRequest.Callback;
import com.velvorix.property.network.RequestParamsWrapper;
import com.velvorix.property.requests.BaseRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相关请求: password and SMS-code login, the login lock and the password reset. A successful
 * login keeps the user (keepUser) before the caller hears of it.
 */
public class UserRequestFactory extends BaseRequests {

    public Request createRequest(Context context, LoginRequestEntity entity, Callback<UserInfoEntity> callback) {
        return loginRequest(context, ApiConfig.Login.loginUrl, entity, callback);
    }

    public Request createRequest(Context context, LoginMsgRequestEntity entity, Callback<UserInfoEntity> callback) {
        return loginRequest(context, ApiConfig.Login.smsLoginUrl, entity, callback);
    }

    public Request createRequest(final Context context, final LoginLockRequestEntity entity, Callback<LoginLockEntity> callback) {
        final String url = ApiConfig.Login.loginLockUrl;
        return new GSonRequest<LoginLockEntity>(Request.Method.POST, url, LoginLockEntity.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }

    /**
     * 重置密码: the new password's MD5 (upper-case hex) for the phone, proved by the SMS code.
     */
    public Request resetPassword(final Context context, String phone, String pwdMd5, String vcode, Callback<String> callback) {
        final String url = ApiConfig.Login.resetPasswordUrl;
        final Map<String, String> entity = new HashMap<>();
        entity.put("phone", phone);
        entity.put("password", pwdMd5);
        entity.put("vcode", vcode);
        return new GSonRequest<String>(Request.Method.POST, url, String.class, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }

    private <E> Request loginRequest(final Context context, final String url, final E entity,
                                     final Callback<UserInfoEntity> callback) {
        return new GSonRequest<UserInfoEntity>(Request.Method.POST, url, UserInfoEntity.class,
                new Callback<UserInfoEntity>() {
                    @Override
                    public void onResponse(UserInfoEntity response) {
                        keepUser(context, response);
                        callback.onResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new RequestParamsWrapper<>(context, entity).getRequestParams(resolveUrl(url));
            }
        };
    }

    /**
     * 保存登录用户: the user and their token in VelvoRixApplication, the account in CommunityManager,
     * and the current community in both: the one remembered for this user if they still have a
     * house in it, else their first house.
     */
    public static void keepUser(Context context, UserInfoEntity user) {
        VelvoRixApplication app = VelvoRixApplication.getInstance();
        app.setUserInfo(user);
        app.setUserToken(new UserToken(user.getToken(), user.getPhone(), user.getUid()));
        CommunityManager manager = CommunityManager.getInstance(context);
        manager.setUserName(user.getPhone());
        manager.setCurrentUserId(user.getUid());

        CommunityToken remembered = manager.getCurrentCommunity();
        UserInfoEntity.Houses current = null;
        List<UserInfoEntity.Houses> houses = user.getHouses();
        if (houses != null) {
            for (UserInfoEntity.Houses house : houses) {
                if (remembered != null && house.getCommunityid().equals(remembered.getCommunityId())) {
                    current = house;
                    break;
                }
            }
            if (current == null && !houses.isEmpty()) {
                current = houses.get(0);
            }
        }
        if (current == null) {
            app.setCurrentCommunity(null);
            manager.clearCommunityId();
            return;
        }
        CommunityToken token = new CommunityToken(current.getCommunityid(), current.getCommunityname(),
                current.getCommunitycode(), current.getCommunitytel(), current.getIsbound());
        app.setCurrentCommunity(token);
        manager.setCurrentCommunity(token);
    }
}
