package com.velvorix.property.entities.request;

/**
 * 短信验证码请求: the phone, what the code is for (e.g. "login", "findpwd") and the image code.
 */
public class SmsValidatorRequestEntity {
    private String phone;
    private String type;
    private String imagecode;

    public SmsValidatorRequestEntity(String phone, String type, String imagecode) {
        this.phone = phone;
        this.type = type;
        this.imagecode = imagecode;
    }
}
