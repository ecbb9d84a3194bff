package com.ralmenix.lxj.biz.httpkit.response;

/**
 * The door server's answer: code 0 is success, otherwise message says why.
 */
public class BaseHttpResponse {
    protected int code = -1;
    protected String message;

    public BaseHttpResponse() {
    }

    /**
     * A failed answer that never reached the server's code, e.g. a network error.
     */
    public BaseHttpResponse(String error) {
        message = error;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getError() {
        return message;
    }
}
