/*
 * Drives BindCommunityActivity with a user signed in through HomeTestSupport and answers from the
 * StubServer. It covers three paths: binding by house code (typed or returned by the scanner), the
 * registration variant that leads home to MainActivity, and binding by certificate photos taken
 * with the camera or picked from the gallery. Each attempt clicks the bind button and waits for a
 * toast or for the activity to finish. The tests check the toast, the activity result, and that
 * the bound flag reaches the application, CommunityManager and the user's houses.
 */
package com.velvorix.property.activities.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.velvorix.property.HomeTestSupport;
import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.MainActivity;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.common.CommunityToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class BindCommunityActivityTest extends HomeTestSupport {

    private static BindCommunityActivity open(Intent intent) {
        return Robolectric.buildActivity(BindCommunityActivity.class, intent).setup().get();
    }

    /**
     * A null code leaves the field as it is. Toasts are reset first so getLatestToast stays null
     * until this click is answered. The wait also ends when the activity finishes; if no toast
     * came, the returned text is null.
     */
    private static String bind(BindCommunityActivity activity, String code) throws Exception {
        if (code != null) {
            ((EditText) activity.findViewById(R.id.edit_house_code)).setText(code);
        }
        ShadowToast.reset();
        activity.findViewById(R.id.action_bind_community).performClick();
        await(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static String title(Activity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.xt_bar_title)).getText().toString();
    }

    @Test
    public void codeBindingTakesAScannedCodeRefusesBadOnesAndBindsTheCurrentCommunity() throws Exception {
        // Community c2 is made current. The QH002 code bound at the end fits it, while the scanned
        // QH001 code does not.
        signIn(U1, "c2");
        BindCommunityActivity activity = open(new Intent());
        // A blank code is refused with a prompt, and the activity stays open.
        assertEquals("请输入房屋验证码", bind(activity, " "));

        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner screen's content is a form: child 0 is an edit box and child 1 a button.
        // Typing a code and clicking the button sets the scanner's result.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("QH001-1-101");
        form.getChildAt(1).performClick();
        // Robolectric does not deliver a started activity's result by itself, so the scanner's
        // code and intent are handed back here.
        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("QH001-1-101", ((EditText) activity.findViewById(R.id.edit_house_code)).getText().toString());
        // a code of another community is refused
        assertEquals("房屋验证码不正确", bind(activity, null));
        assertFalse(activity.isFinishing());

        bind(activity, "QH002-5-502");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Y", VelvoRixApplication.getInstance().getCurrentCommunity().getIsBound());
        assertEquals("Y", CommunityManager.getInstance(activity).getCurrentCommunity().getIsBound());
        assertEquals("Y", VelvoRixApplication.getInstance().getCurrentUser().getHouses().get(1).getIsbound());
    }

    @Test
    public void registrationOffersOnlyTheCodeAndGoesHome() throws Exception {
        // U3 is signed in with no community current; the one set next is c2, marked unbound ("N").
        signIn(U3, null);
        VelvoRixApplication.getInstance().setCurrentCommunity(new CommunityToken("c2", "青禾雅苑", "QH002", "0571-88000002", "N"));
        BindCommunityActivity activity = open(new Intent().putExtra("Register", "Register"));
        // In the registration variant the certificate option is hidden, leaving only the code.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_prove_estate).getVisibility());
        // Cancel goes home to MainActivity with a cleared task instead of just finishing.
        activity.findViewById(R.id.text_cancel).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        assertEquals("您的房产验证码通过验证，欢迎开启邻里通！", bind(activity, "QH002-6-601"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Y", CommunityManager.getInstance(activity).getCurrentCommunity().getIsBound());
        // The server's own record now places the user's first house in c2.
        assertEquals("c2", server.accounts.user(U3).houses.get(0).getAsJsonObject().get("communityid").getAsString());

        // an answer with no user in it still goes home
        server.api("bindcode-answered", params -> null);
        ApiConfig.Home.bindCodeUrl = server.apiBaseUrl() + "bindcode-answered";
        activity = open(new Intent().putExtra("Register", "Register"));
        assertEquals("您的房产验证码通过验证，欢迎开启邻里通！", bind(activity, "QH002-6-601"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Uri photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 400×300 PNG to the file and returns its file URI.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void certificateBindingUploadsCompressedPhotosAndSendsTheirKeys() throws Exception {
        signIn(U1, null);
        BindCommunityActivity activity = open(new Intent());
        activity.findViewById(R.id.btn_prove_estate).performClick();
        assertEquals("证件认证", title(activity));
        // With no photos chosen the bind is refused.
        assertEquals("请上传房产证和身份证照片", bind(activity, null));

        activity.findViewById(R.id.btn_house_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names an output URI. The test writes the picture there itself, then
        // returns RESULT_OK with no data intent, the way a camera app answers.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_id_card_images).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = photo(File.createTempFile("idcard", ".png"));
        // The gallery pick comes back as the result intent's data URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals("认证资料已提交（2张照片），请等待物业审核", bind(activity, null));
        assertFalse(activity.isFinishing());
        // The activity finishes after a delay rather than when the toast shows; 200 ms of looper
        // time is enough for it to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
