/*
 * Hears whether a request succeeded, or the message explaining why it failed.
 */
package com.ralmenix.lxj.biz.http.listener;

public interface HttpRequstCallBack {
    void onSuccess();

    void onFailure(String message);
}
