package com.ralmenix.lxj.biz.httpkit;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralmenix.lxj.biz.httpkit.response.BaseHttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the server's JSON answer into the given response type and hands it to the success
 * listener, whatever its code; a network error, an HTTP error status or an unreadable body goes to
 * the error listener. Both are called on the main thread.
 */
public class HttpHandler implements Callback {
    private static final Gson GSON = new Gson();

    public interface OnHttpSuccessListener {
        void onHttpSuccess(BaseHttpResponse baseResponse);
    }

    public interface OnHttpErrorListener {
        void onHttpError(BaseHttpResponse baseResponse);
    }

    private final Handler mMainHandler;
    private final Class<? extends BaseHttpResponse> mType;
    private final OnHttpSuccessListener mSuccessListener;
    private final OnHttpErrorListener mErrorListener;

    public HttpHandler(Context context, Class<? extends BaseHttpResponse> type, OnHttpSuccessListener success,
            OnHttpErrorListener error) {
        mMainHandler = new Handler(context.getMainLooper());
        mType = type;
        mSuccessListener = success;
        mErrorListener = error;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        error(e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                error("HTTP " + response.code());
                return;
            }
            final BaseHttpResponse answer = GSON.fromJson(response.body().string(), mType);
            mMainHandler.post(() -> mSuccessListener.onHttpSuccess(answer));
        } catch (IOException | JsonParseException e) {
            error(e.toString());
        } finally {
            response.close();
        }
    }

    private void error(String message) {
        final BaseHttpResponse answer = new BaseHttpResponse(message);
        mMainHandler.post(() -> mErrorListener.onHttpError(answer));
    }
}
