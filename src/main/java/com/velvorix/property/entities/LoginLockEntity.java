package com.velvorix.property.entities;

/**
 * 登录锁定信息: the server's message about an account locked after repeated wrong passwords.
 */
public class LoginLockEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
