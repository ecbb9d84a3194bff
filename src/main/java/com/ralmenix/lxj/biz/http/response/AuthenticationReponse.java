package com.ralmenix.lxj.biz.http.response;

import com.ralmenix.lxj.biz.httpkit.response.BaseHttpResponse;

/**
 * The door account of an authenticated user, its SIP password, the token of its session and the
 * talkback status ("1" when it may take door calls).
 */
public class AuthenticationReponse extends BaseHttpResponse {
    public String userAccount;
    public String password;
    public String token;
    public String status;
}
