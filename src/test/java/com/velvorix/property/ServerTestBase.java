/*
 * Base for the app's screen tests. Before each test a fresh StubServer starts and configureApp
 * sets the app up for it, and after each test the server stops. Static helpers open activities,
 * set and read view text and errors, click views, and wait by pumping the Robolectric main looper.
 */
package com.velvorix.property;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvorix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs the stand-in server before the application is created; helpers to open, type, click and wait. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ServerTestBase {
    protected static final String U1 = "13800000001";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // With LazyApplication ON the application is created only on first use, so configuring the
        // server before anything touches the application means the application is built after the
        // server is ready.
        server = StubServer.start().configureApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives create, start and resume, so the returned activity's views are laid out.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        CharSequence text = ((TextView) a.findViewById(id)).getText();
        return text == null ? null : text.toString();
    }

    protected static String error(Activity a, int id) {
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes up to 200 rounds, about four seconds, each idling the looper and sleeping 20 ms. ok
     * keeps the last result so the condition is not evaluated again after the loop ends.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", ok);
    }

    /** Clicks and waits for the toast that answers it. */
    protected static String clickForToast(Activity a, int id) throws InterruptedException {
        // Counting toasts instead of reading the latest one stops a toast left over from an
        // earlier step from satisfying the wait.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent awaitStarted(Activity a) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the one found is kept in the
        // array rather than asked for again.
        await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }
}
