package com.velvorix.property.entities.request;

/**
 * 短信验证码登录请求: the phone, the SMS code and the image code (empty until it is asked for).
 */
public class LoginMsgRequestEntity {
    private String phone;
    private String smscode;
    private String imagecode;

    public LoginMsgRequestEntity(String phone, String smscode, String imagecode) {
        this.phone = phone;
        this.smscode = smscode;
        this.imagecode = imagecode;
    }
}
