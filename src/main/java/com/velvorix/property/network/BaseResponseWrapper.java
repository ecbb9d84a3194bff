package com.velvorix.property.network;

/**
 * 服务端返回的外层结构: {"code": 0, "msg": "...", "data": ...}; code 0 is success, any other code
 * is a failure whose msg is shown to the user.
 */
public class BaseResponseWrapper<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    /**
     * The data of an answer that carries none.
     */
    public static class EmptyEntity {
    }
}
