/*
 * Tests registration against `server`. A new phone gets a register SMS code, registers with a
 * password, and goes on to community binding, with the new user, its password digest and an
 * unbound default community kept. A taken phone, a malformed code, a short password and a wrong
 * code are each refused, and the server then holds no account for the phone.
 */
package com.velvorix.property.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.velvorix.property.R;
import com.velvorix.property.ServerTestBase;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.community.BindCommunityActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegisterActivityTest extends ServerTestBase {
    /**
     * A phone the server has no account for, so registration can succeed with it.
     */
    private static final String NEW_PHONE = "13900000009";

    private RegisterActivity open() {
        return open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
    }

    @Test
    public void registrationKeepsTheNewUserAndGoesOnToBinding() throws Exception {
        RegisterActivity activity = open();
        type(activity, R.id.phone_edit, NEW_PHONE);
        click(activity, R.id.action_request_sms_code);
        await(() -> text(activity, R.id.action_request_sms_code).endsWith("秒后再次获取"));
        type(activity, R.id.sms_code_edit, server.accounts.smsCode(NEW_PHONE, "register"));
        type(activity, R.id.password_edit, "pass1234");
        click(activity, R.id.action_register);

        Intent next = awaitStarted(activity);
        assertEquals(BindCommunityActivity.class.getName(), next.getComponent().getClassName());
        // The Register extra tells the binding screen it was reached from registration.
        assertEquals("Register", next.getStringExtra("Register"));
        VelvoRixApplication app = VelvoRixApplication.getInstance();
        assertEquals(NEW_PHONE, app.getCurrentUser().getPhone());
        assertEquals("c1", app.getCurrentCommunity().getCommunityId());
        // The new user starts on community c1, not yet bound ("N").
        assertEquals("N", app.getCurrentCommunity().getIsBound());
        CommunityManager manager = CommunityManager.getInstance(activity);
        assertEquals(NEW_PHONE, manager.getLastAccount());
        assertEquals(Md5Utils.md5("pass1234").toUpperCase(), manager.getPassword());
        // The app and the server hold the same upper-cased digest, so the plain password is never
        // what is compared.
        assertEquals(Md5Utils.md5("pass1234").toUpperCase(), server.accounts.user(NEW_PHONE).password);
    }

    @Test
    public void takenPhoneWrongCodeAndBadInputAreRefused() throws Exception {
        RegisterActivity activity = open();
        type(activity, R.id.phone_edit, U1);
        // A phone that already has an account is refused at the code request, with the server's
        // message as a toast.
        assertEquals("该手机号已注册", clickForToast(activity, R.id.action_request_sms_code));

        type(activity, R.id.phone_edit, NEW_PHONE);
        click(activity, R.id.action_request_sms_code);
        await(() -> server.accounts.smsCode(NEW_PHONE, "register") != null);
        // Both fields are bad, but only the code error shows first, because the code is checked
        // before the password.
        type(activity, R.id.password_edit, "short");
        type(activity, R.id.sms_code_edit, "12");
        click(activity, R.id.action_register);
        assertEquals(activity.getString(R.string.error_invalid_sms_code), error(activity, R.id.sms_code_edit));
        // A well-formed code sure to differ from the real one: 0000 unless the real code is 0000,
        // then 1111.
        String wrong = server.accounts.smsCode(NEW_PHONE, "register").equals("0000") ? "1111" : "0000";
        type(activity, R.id.sms_code_edit, wrong);
        click(activity, R.id.action_register);
        // With the code well-formed, the five-character password is refused next.
        assertEquals(activity.getString(R.string.error_invalid_password), error(activity, R.id.password_edit));
        type(activity, R.id.password_edit, "pass1234");
        // Only the server can tell that the code is wrong, so the refusal arrives as a toast, and
        // no account exists afterwards.
        assertEquals("验证码错误或已失效", clickForToast(activity, R.id.action_register));
        assertNull(server.accounts.user(NEW_PHONE));
    }
}
