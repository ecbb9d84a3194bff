/*
 * Immutable holder of a signed-in user's token, phone and uid, each fixed by the constructor and
 * only readable afterwards.
 */
package com.velvorix.property.common;

/**
 * 登录用户的凭证
 */
public class UserToken {
    private final String token;
    private final String phone;
    private final String uid;

    public UserToken(String token, String phone, String uid) {
        this.token = token;
        this.phone = phone;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }
}
