/*
 * Tests AdvertisementActivity as the app's launcher screen: its video asset, its login, register
 * and skip actions, the guide that skip leads to, and the video's playback through pause, resume
 * and its end. Screens are built with Robolectric, and the intents they start are read from their
 * shadows. launch also checks that the package's launch intent names this activity.
 */
package com.velvorix.property.activities.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() {
        // The manifest's launch intent must point at AdvertisementActivity, and the screen is then
        // started with that same intent.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AdvertisementActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(AdvertisementActivity.class, launcher).setup().get();
    }

    private static String startedClass(Activity activity) {
        // Returns the class of the next started intent, consuming it; if nothing was started,
        // getComponent on null throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchShowsTheVideoScreenWithItsActions() throws Exception {
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.to_login_btn).isShown());
        assertTrue(activity.findViewById(R.id.to_register_btn).isShown());
        assertTrue(activity.findViewById(R.id.skip_btn).isShown());
        // The onboarding video must be present in the assets and not empty.
        try (AssetFileDescriptor video = activity.getAssets().openFd("on_board_video.mp4")) {
            assertTrue(video.getLength() > 0);
        }
    }

    @Test
    public void loginLogsOutAndOpensLoginWithTheLastAccount() {
        CommunityManager manager = CommunityManager.getInstance(context);
        // A user name and password stored by an earlier session: the login click must clear the
        // password and pass the user name on.
        manager.setUserName("13800000001");
        manager.setPassword("HASH");
        Activity activity = launch();
        activity.findViewById(R.id.to_login_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", manager.getPassword());
        assertTrue(activity.isFinishing());
        // The login screen built from the started intent shows the stored user name in its phone
        // field.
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

        // The guide is built without an intent; its start button opens login and finishes the
        // guide.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theVideoPlaysOnAfterAPauseAndItsEndOpensTheGuide() {
        // Every media source reports a 2000 ms duration with no preparation delay, so playback
        // ends after two seconds of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the screen creates, so the test can count them and check
        // their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        // Robolectric makes no surface: the call that a device makes once it has one
        SurfaceView surface = controller.get().findViewById(R.id.movie_surfaceView);
        // Calls surfaceCreated on each callback the screen registered with its surface holder.
        // Only after this does exactly one player exist, already playing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // Pausing the screen pauses the player, and resuming continues the same player instead of
        // creating a second one.
        controller.pause();
        assertFalse(players.get(0).isPlaying());
        controller.resume();
        assertTrue(players.get(0).isPlaying());
        // Three seconds of looper time passes the 2000 ms end, after which the screen opens the
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), startedClass(controller.get()));
    }

    @Test
    public void withoutActionsSkipJustCloses() {
        // makeIntent with false builds the variant that hides the actions.
        Activity activity = Robolectric.buildActivity(AdvertisementActivity.class,
                AdvertisementActivity.makeIntent(context, false)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.action_layout).getVisibility());
        activity.findViewById(R.id.skip_btn).performClick();
        // In this variant skip starts nothing and only finishes the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
