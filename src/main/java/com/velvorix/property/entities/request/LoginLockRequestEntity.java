/*
 * Sends its phone as the form field phone of the lock query.
 */
package com.velvorix.property.entities.request;

/**
 * 登录锁定查询请求
 */
public class LoginLockRequestEntity {
    private String phone;

    public LoginLockRequestEntity(String phone) {
        this.phone = phone;
    }
}
