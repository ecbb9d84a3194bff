/*
 * Tests `GSonRequest.parseNetworkResponse` on three bodies. A nonzero code must become an error
 * carrying the server's msg, code 0 must give `data` typed as UserInfoEntity, and non-JSON must
 * give a ParseError.
 */
package com.velvorix.property.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.velvorix.property.entities.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GSonRequestTest {

    private Response<UserInfoEntity> parse(String json) {
        // Calls the parser directly with a null listener, so no request queue or network is
        // involved.
        return new GSonRequest<UserInfoEntity>(Request.Method.POST, "http://127.0.0.1/", UserInfoEntity.class, null)
                .parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void failureCodeBecomesTheServersMessageAndDataIsTyped() {
        assertEquals("该手机号未注册", parse("{\"code\":1,\"msg\":\"该手机号未注册\"}").error.getMessage());
        assertEquals("u1", parse("{\"code\":0,\"data\":{\"uid\":\"u1\"}}").result.getUid());
        assertTrue(parse("<html>").error instanceof ParseError);
    }
}
