/*
 * Covers password recovery and reset. The validate screen sends a findpwd SMS code and starts the
 * finish screen, which takes the new password, toasts, and returns to login, where the new
 * password signs in. A second test opens the finish screen in its reset mode with an old-password
 * field and checks the local checks of the old password and the repeat, and then the server's
 * refusal of the code.
 */
package com.velvorix.property.activities.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velvorix.property.R;
import com.velvorix.property.ServerTestBase;
import com.velvorix.property.activities.MainActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PwdFindTest extends ServerTestBase {

    @Test
    public void recoveryFromPhoneAndCodeSetsANewPasswordThatLogsIn() throws Exception {
        PwdFindValidateActivity validate = open(PwdFindValidateActivity.class, null);
        type(validate, R.id.phone_edit, U1);
        click(validate, R.id.action_request_sms_code);
        // The countdown text appearing shows the code request went through before the stored code
        // is read.
        await(() -> text(validate, R.id.action_request_sms_code).endsWith("秒后再次获取"));
        type(validate, R.id.sms_code_edit, server.accounts.smsCode(U1, "findpwd"));
        click(validate, R.id.action_next);

        // The finish screen is built from the validate screen's intent; in recovery mode the
        // old-password field is hidden.
        PwdFindFinishActivity finish = open(PwdFindFinishActivity.class, shadowOf(validate).getNextStartedActivity());
        assertEquals(View.GONE, finish.findViewById(R.id.password_old).getVisibility());
        type(finish, R.id.password_edit, "new456");
        type(finish, R.id.re_password_edit, "new456");
        click(finish, R.id.action_sign_up);
        // On success the finish screen starts the login and toasts that the password changed; the
        // login is built from that intent.
        Intent back = awaitStarted(finish);
        assertEquals("密码更改成功，请登录", ShadowToast.getTextOfLatestToast());

        LoginActivity login = open(LoginActivity.class, back);
        type(login, R.id.phone_edit, U1);
        type(login, R.id.password_edit, "new456");
        click(login, R.id.action_sign_in);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void resetChecksTheOldPasswordAndTheRepeatThenTheServerTheCode() throws Exception {
        // Saves the upper-cased digest of abc123 as the stored password, so abc123 passes the
        // old-password check below and wrong1 fails it.
        CommunityManager.getInstance(RuntimeEnvironment.getApplication()).setPassword(Md5Utils.md5("abc123").toUpperCase());
        // isshowfindpwd opens the reset mode; no code was requested in this test, so the server
        // refuses 0000 at the end.
        Intent intent = PwdFindFinishActivity.makeIntent(RuntimeEnvironment.getApplication(), U1, "0000")
                .putExtra("isshowfindpwd", true);
        PwdFindFinishActivity finish = open(PwdFindFinishActivity.class, intent);
        type(finish, R.id.password_edit_old, "wrong1");
        type(finish, R.id.password_edit, "new456");
        type(finish, R.id.re_password_edit, "new457");
        click(finish, R.id.action_sign_up);
        // Both local errors appear after one click, so every field is checked before anything is
        // reported.
        assertEquals("旧密码有误", error(finish, R.id.password_edit_old));
        assertEquals("两次密码输入不一致", error(finish, R.id.re_password_edit));

        type(finish, R.id.password_edit_old, "abc123");
        type(finish, R.id.re_password_edit, "new456");
        // With the local checks passing, the request reaches the server, whose refusal comes back
        // as a toast.
        assertEquals("验证码错误或已失效", clickForToast(finish, R.id.action_sign_up));

        // The find-password link leads back to the validate screen to get a fresh code.
        click(finish, R.id.action_find_pwd);
        assertEquals(PwdFindValidateActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }
}
