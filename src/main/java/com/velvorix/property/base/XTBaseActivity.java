/*
 * Gives every screen one shared Volley queue, tagged requests, toasts, a reusable progress dialog
 * and error toasts. performRequest stamps each request with the subclass's setTag, so that
 * onDestroy can cancel that screen's requests in the shared queue.
 */
package com.velvorix.property.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * 基础Activity: one Volley queue for the whole app, toasts, the progress dialog and error messages.
 */
public abstract class XTBaseActivity extends AppCompatActivity {
    private static RequestQueue requestQueue;
    private static Context queueContext;

    private ProgressDialog progressDialog;

    /**
     * @return the tag of this screen's requests, cancelled when it is destroyed
     */
    public abstract String setTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void performRequest(Request request) {
        Context app = getApplicationContext();
        // The queue is created lazily and rebuilt if the application context differs from the one
        // it was made with. It is always built from the application context, never the activity.
        if (requestQueue == null || queueContext != app) {
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        request.setTag(setTag());
        requestQueue.add(request);
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId), true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // One dialog is created per activity and reused. Each call updates its message and whether
        // it can be cancelled.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the server's message, or a network error when the request got no answer.
     */
    public void showErrorMsg(VolleyError error) {
        // A null error, a network or timeout error, or an empty message falls back to the generic
        // connection-failure text. Any other error shows its own message.
        String message = error == null || error instanceof NetworkError || error instanceof TimeoutError
                ? null : error.getMessage();
        showToast(TextUtils.isEmpty(message) ? "网络连接失败，请稍后重试" : message, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        removeProgressDialog();
        if (requestQueue != null) {
            // Only requests carrying this screen's tag are cancelled, so screens that return the
            // same tag cancel each other's requests.
            requestQueue.cancelAll(setTag());
        }
        super.onDestroy();
    }
}
