/*
 * Exercises the login screen against `server`: password login, the rule for a remembered
 * community, local input checks, the server's lockout after wrong passwords, SMS-code login with
 * its countdown and image code, the captcha refresh, and the more-menu dialog. Two helpers fill
 * the phone and password fields and, for the community rule, submit and read which community the
 * application ended up with. Each test reads its results from the application singleton,
 * CommunityManager, the started intents, or the server's account records.
 */
package com.velvorix.property.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.velvorix.property.R;
import com.velvorix.property.ServerTestBase;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.MainActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends ServerTestBase {

    /**
     * Opens a fresh LoginActivity and types both fields but does not submit, so each test decides
     * what the click should show.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, password);
        return login;
    }

    /**
     * Submits, waits for the next activity to start, and returns the current community id, or null
     * when the login left no community set.
     */
    private String loginCommunity(String phone, String password) throws InterruptedException {
        LoginActivity login = login(phone, password);
        click(login, R.id.action_sign_in);
        awaitStarted(login);
        CommunityToken community = VelvoRixApplication.getInstance().getCurrentCommunity();
        return community == null ? null : community.getCommunityId();
    }

    @Test
    public void passwordLoginKeepsUserAndOpensMainWithTheCommunity() throws Exception {
        LoginActivity login = login(U1, "abc123");
        click(login, R.id.action_sign_in);
        // MainActivity is built from the intent LoginActivity started, so it sees the same extras
        // it would after a real login.
        MainActivity main = open(MainActivity.class, awaitStarted(login));
        VelvoRixApplication app = VelvoRixApplication.getInstance();
        CommunityManager manager = CommunityManager.getInstance(app);
        assertEquals("u1", app.getCurrentUser().getUid());
        assertEquals(server.accounts.user(U1).token, app.getUserToken().getToken());
        assertEquals("c1", app.getCurrentCommunity().getCommunityId());
        assertEquals("c1", manager.getCurrentCommunity().getCommunityId());
        assertEquals(U1, manager.getUserName());
        // The saved password is the upper-cased Md5Utils digest of the typed text, not the text
        // itself.
        assertEquals(Md5Utils.md5("abc123").toUpperCase(), manager.getPassword());
        assertEquals("青禾花园", text(main, R.id.main_community_text));
        assertEquals("张三", text(main, R.id.main_user_text));
    }

    @Test
    public void loginKeepsTheRememberedCommunityOnlyWhileTheUserHasAHouseThere() throws Exception {
        // The remembered community is tied to the user id set here; c2 is one of u1's communities,
        // so the login keeps it.
        CommunityManager manager = CommunityManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setCurrentUserId("u1");
        manager.setCurrentCommunity(new CommunityToken("c2", "青禾雅苑", "QH002", "", "N"));
        assertEquals("c2", loginCommunity(U1, "abc123"));
        // c9 is not among u1's houses, so the next login drops it and falls back to c1.
        manager.setCurrentCommunity(new CommunityToken("c9", "别处", "X", "", "Y"));
        assertEquals("c1", loginCommunity(U1, "abc123"));
        // This account's login leaves no current community, so the helper returns null.
        assertNull(loginCommunity("13800000003", "qwe789"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = login(U1, "");
        click(login, R.id.action_sign_in);
        assertEquals(login.getString(R.string.error_empty_password), error(login, R.id.password_edit));
        // The error sits on the field and no activity starts, so the empty password stops the
        // login locally.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyRequest() {
        // A ten-digit number starting with 2 is refused as a phone number.
        LoginActivity login = login("2380000000", "abc123");
        click(login, R.id.action_sign_in);
        assertEquals(login.getString(R.string.error_invalid_username), error(login, R.id.phone_edit));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordsShowTheServersCountAndTheSixthTheLock() throws Exception {
        LoginActivity login = login(U1, "wrong1");
        // The first wrong password shows the remaining-tries count the server returns, five here.
        assertEquals("密码错误，还可尝试5次", clickForToast(login, R.id.action_sign_in));
        String toast = null;
        // Runs attempts two to six and keeps only the last toast, which is the lock message after
        // the sixth failure.
        for (int i = 2; i <= 6; i++) {
            toast = clickForToast(login, R.id.action_sign_in);
        }
        assertEquals("密码连续错误6次，账号已锁定，请找回密码", toast);
        type(login, R.id.password_edit, "abc123");
        // Once the account is locked, even the right password gets the same lock toast, and no
        // activity starts.
        assertEquals(toast, clickForToast(login, R.id.action_sign_in));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeRequestStartsTheCountdown() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.action_message_login);
        type(login, R.id.telphone_edit, U1);
        click(login, R.id.action_request_sms_code);
        // The button turning into the countdown text (秒后再次获取) shows the request went through; the
        // code the server stored is four digits.
        await(() -> text(login, R.id.action_request_sms_code).endsWith("秒后再次获取"));
        assertTrue(server.accounts.smsCode(U1, "login").matches("\\d{4}"));
    }

    @Test
    public void smsLoginShowsTheImageCodeAfterThreeFailuresThenSignsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.action_message_login);
        type(login, R.id.telphone_edit, U1);
        click(login, R.id.action_request_sms_code);
        await(() -> server.accounts.smsCode(U1, "login") != null);
        String code = server.accounts.smsCode(U1, "login");
        // Picks a code sure to differ from the real one: 0000, unless the real code is 0000, in
        // which case 1111.
        type(login, R.id.sms_code_edit, code.equals("0000") ? "1111" : "0000");
        // The image-code row stays hidden before each of the first three failures and appears only
        // after the third.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, login.findViewById(R.id.linearLayout_image_code).getVisibility());
            assertEquals("短信验证码错误", clickForToast(login, R.id.action_sign_in));
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.linearLayout_image_code).getVisibility());
        type(login, R.id.sms_code_edit, code);
        // With the image-code row shown, sign-in needs both the right SMS code and the latest
        // captcha the server issued.
        type(login, R.id.image_code_edit, server.accounts.lastCaptcha());
        click(login, R.id.action_sign_in);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void captchaLoadsAndRefreshFetchesANewCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ImageView image = login.findViewById(R.id.imageView_code);
        // The captcha image loads asynchronously after the screen opens.
        await(() -> image.getDrawable() != null);
        Drawable first = image.getDrawable();
        String code = server.accounts.lastCaptcha();
        click(login, R.id.imageView_refresh);
        // A refresh replaces the drawable with a new object, and the server's latest captcha
        // changes.
        await(() -> image.getDrawable() != first);
        assertNotEquals(code, server.accounts.lastCaptcha());
    }

    @Test
    public void moreDialogOpensPasswordRecoveryAndRegistrationOrCloses() {
        LoginActivity login = open(LoginActivity.class, null);
        // Parallel arrays pair each dialog button with the activity it opens; null stands for
        // cancel, which opens nothing.
        int[] buttons = {R.id.button_find_psw, R.id.button_register, R.id.from_cancel};
        Class<?>[] opened = {PwdFindValidateActivity.class, RegisterActivity.class, null};
        for (int i = 0; i < 3; i++) {
            click(login, R.id.xt_bar_right);
            click(login, buttons[i]);
            android.content.Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(opened[i] == null ? null : opened[i].getName(), next == null ? null : next.getComponent().getClassName());
            // After any choice the dialog is gone, so its cancel button can no longer be found.
            assertNull(login.findViewById(R.id.from_cancel));
        }
    }
}
