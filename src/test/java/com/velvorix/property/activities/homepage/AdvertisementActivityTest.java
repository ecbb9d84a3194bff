package com.velvorix.property.activities.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.widget.EditText;

import com.velvorix.property.R;
import com.velvorix.property.activities.login.LoginActivity;
import com.velvorix.property.activities.login.RegisterActivity;
import com.velvorix.property.common.CommunityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AdvertisementActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(AdvertisementActivity.class, launcher).setup().get();
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchShowsTheVideoScreenWithItsActions() throws Exception {
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.to_login_btn).isShown());
        assertTrue(activity.findViewById(R.id.to_register_btn).isShown());
        assertTrue(activity.findViewById(R.id.skip_btn).isShown());
        try (AssetFileDescriptor video = activity.getAssets().openFd("on_board_video.mp4")) {
            assertTrue(video.getLength() > 0);
        }
    }

    @Test
    public void loginLogsOutAndOpensLoginWithTheLastAccount() {
        CommunityManager manager = CommunityManager.getInstance(context);
        manager.setUserName("13800000001");
        manager.setPassword("HASH");
        Activity activity = launch();
        activity.findViewById(R.id.to_login_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", manager.getPassword());
        assertTrue(activity.isFinishing());
        Activity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("13800000001", ((EditText) loginActivity.findViewById(R.id.phone_edit)).getText().toString());
    }

    @Test
    public void registerAndSkipOpenTheirScreensAndTheGuideEndsInLogin() {
        Activity activity = launch();
        activity.findViewById(R.id.to_register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), startedClass(activity));

        activity = launch();
        activity.findViewById(R.id.skip_btn).performClick();
        assertEquals(GuideActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutActionsSkipJustCloses() {
        Activity activity = Robolectric.buildActivity(AdvertisementActivity.class,
                AdvertisementActivity.makeIntent(context, false)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.action_layout).getVisibility());
        activity.findViewById(R.id.skip_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
