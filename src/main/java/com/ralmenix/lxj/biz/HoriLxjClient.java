/*
 * Static entry point for the client library. init stores the Application, sets up VdoorSdk, the
 * database, the logger and HttpKit, then saves the server address and runs the startup tasks.
 * Server host and port are kept in Preferences, and HttpKit builds its base URL from them through
 * buildHoriServerUrl. startLogin saves the user's identity, authenticates over HTTP and, on
 * success, stores the returned account, password, token and talkback flag. It may then log in to
 * SIP, notifies the caller and queries the bound address. loginOut clears the saved fields and
 * reLogin replays a login from them. Most calls go through client(), so init must come first.
 */
package com.ralmenix.lxj.biz;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralmenix.lxj.biz.startup.StartupTasks;
import com.ralmenix.lxj.biz.util.AccountUtils;
import com.ralmenix.lxj.biz.util.Preferences;
import com.ralmenix.lxj.biz.util.SipManager;
import com.ralmenix.lxj.biz.util.log.Logger;
import com.ralmenix.lxj.biz.db.helper.DBHelper;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.interceptor.ServerConfigInterceptor;
import com.ralmenix.lxj.biz.http.listener.HttpRequstCallBack;
import com.ralmenix.lxj.biz.http.response.AuthenticationReponse;
import com.ralmenix.lxj.biz.httpkit.HttpClientConfig;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.HttpKit;
import com.ralmenix.lxj.biz.httpkit.response.BaseHttpResponse;
import com.ralmenix.vdoor.VdoorSdk;
import com.ralmenix.vdoor.session.VdoorSession;

import okhttp3.OkHttpClient;

public class HoriLxjClient {
    /**
     * Set only by init; client() throws until then.
     */
    private static Application mApplication;
    /**
     * Defaults to true, so init sets up the logger in debug mode unless setIsDebug ran earlier.
     */
    private static boolean isDebug = true;

    public static void init(Application app, String ip, String port) {
        // Must be assigned before setHoriServerUrl below, because that method calls client().
        mApplication = app;
        VdoorSdk.init(mApplication);
        DBHelper.initDB(mApplication);
        Logger.init(isDebug, 5);

        // Each call of buildApiBaseUrl reads the stored host and port again, so the base URL
        // follows whatever setHoriServerUrl last wrote.
        HttpKit.init(new HttpClientConfig() {
            @Override
            protected void configSpecialBusiness(OkHttpClient.Builder builder) {
                builder.addInterceptor(new ServerConfigInterceptor());
            }

            @Override
            public String buildApiBaseUrl() {
                return buildHoriServerUrl();
            }
        });
        // Runs after HttpKit.init, and the startup tasks run only once the address is stored and
        // the config request has been sent.
        setHoriServerUrl(ip, port);
        StartupTasks.run();
    }

    /**
     * 是否调试模式，默认开启
     *
     * @param isDeug 是否调试模式
     */
    public static void setIsDebug(boolean isDeug) {
        // Updates the static flag, then passes it to the logger, at the same level 5 that init
        // uses, and to VdoorSdk.
        HoriLxjClient.isDebug = isDeug;
        Logger.setDebug(isDebug, 5);
        VdoorSdk.setIsDebug(isDebug);
    }

    private static String buildHoriServerUrl() {
        // The defaults apply only when nothing has been stored; the port is read under
        // "server_key", the key setHoriServerUrl writes it to.
        String ip = Preferences.get("server_host", "server.example");
        String port = Preferences.get("server_key", "8090");
        return String.format("http://%s:%s", ip, port);
    }

    public static Application client() {
        if (mApplication == null) {
            throw new IllegalStateException("必须先调用HoriLXJClient.init()");
        }
        return mApplication;
    }

    public static boolean isDebug() {
        return HoriLxjClient.isDebug;
    }

    public static void release() {
        // Only the SDK is released; mApplication stays set, so client() keeps working afterwards.
        VdoorSdk.release();
    }

    /**
     * 配置服务地址
     */
    public static void setHoriServerUrl(String host, String port) {
        // HttpKit is reset before the new host and port are stored, and the config request is made
        // after they are stored. Throws IllegalStateException through client() if init has not
        // run.
        HttpKit.reset();
        Preferences.put("server_host", host);
        Preferences.put("server_key", port);
        new HttpHelper(HoriLxjClient.client()).requestConfig();
    }

    /**
     * 开始登陆
     * @param app   上下文
     * @param userId    用户id（本地保存）
     * @param userName  用户名（本地保存）
     * @param userPhone  用户电话（本地保存）
     */
    public static void startLogin(Context app, @NonNull String userId, String userName,String userPhone, final HttpRequstCallBack requstCallBack) {
        // The identity is saved before the request, so reLogin can replay it even when
        // authentication fails.
        Preferences.put("userId", userId);
        Preferences.put("userName", userName);
        Preferences.put("userPhone", userPhone);
        new HttpHelper(app).authentication(userId, userName,userPhone, new HttpHandler.OnHttpSuccessListener() {
            @Override
            public void onHttpSuccess(BaseHttpResponse baseResponse) {
                // Casts on the assumption that the authentication request always yields an
                // AuthenticationReponse.
                AuthenticationReponse response = (AuthenticationReponse) baseResponse;
                if (response.isSuccess()) {
                    Logger.info("登录成功");
                    Preferences.put("account", response.userAccount);
                    Preferences.put("password", response.password);
                    Preferences.put("token", response.token);
                    Preferences.put("TalkbackOpenFlag", response.status);
                    // SIP login, when AccountUtils allows it, runs before the caller's onSuccess.
                    if(AccountUtils.canSipLogin()){
                        startSipLogin(response.userAccount, response.password);
                    }
                    if (requstCallBack != null) {
                        requstCallBack.onSuccess();
                    }
                    // Queries the bound address for the new account with an empty second argument
                    // and no callback, after the caller has been notified.
                    new HttpHelper(client()).queryBindAddress(response.userAccount, "", null);
                } else {
                    Logger.error("登录失败：", response.getError());
                    if (requstCallBack != null) {
                        requstCallBack.onFailure(response.getError());
                    }
                }
            }
        }, new HttpHandler.OnHttpErrorListener() {
            @Override
            public void onHttpError(BaseHttpResponse baseResponse) {
                // A transport-level error reaches the caller through onFailure, just as a rejected
                // login does.
                Logger.info("登录失败：", baseResponse.getError());
                if (requstCallBack != null) {
                    requstCallBack.onFailure(baseResponse.getError());
                }
            }
        });
    }

    private static void startSipLogin(String userName, String psw) {
        SipManager.login(userName,psw);
    }

    public static void loginOut() {
        // Clears the saved fields by writing empty strings; the token is not among the keys
        // written.
        VdoorSession.loginOut();
        Preferences.put("userId", "");
        Preferences.put("userName", "");
        Preferences.put("userPhone", "");
        Preferences.put("account", "");
        Preferences.put("password", "");
        Preferences.put("accountType", "");
        Preferences.put("TalkbackOpenFlag","");
    }

    public static void refreshBindAddress(HttpRequstCallBack back) {
        // Uses the account stored by the last successful login.
        new HttpHelper(client()).queryBindAddress(AccountUtils.getAccount(), "", back);
    }

    public static void reLogin() {
        // Logs out of the session without clearing Preferences, then replays the login with the
        // stored identity and no callback; empty strings are sent if nothing was stored.
        VdoorSession.loginOut();
        String userId = Preferences.get("userId", "");
        String userName = Preferences.get("userName", "");
        String userPhone = Preferences.get("userPhone", "");
        startLogin(client(), userId,userName, userPhone, null);
    }
}
