package com.velvorix.property.entities.request;

/**
 * 密码登录请求: the account, the password's MD5 (upper-case hex), the device id and the phone.
 */
public class LoginRequestEntity {
    private String username;
    private String password;
    private String deviceid;
    private String phone;

    public LoginRequestEntity(String username, String password, String deviceid, String phone) {
        this.username = username;
        this.password = password;
        this.deviceid = deviceid;
        this.phone = phone;
    }
}
