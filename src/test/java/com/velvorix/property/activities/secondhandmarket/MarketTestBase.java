/*
 * signIn swaps the application's UserToken, and await polls a condition while running the paused
 * main looper and giving real time to server threads. The other helpers read attached fragments,
 * row counts, adapter items and shown images, or send a synthetic tap into a list. All of them are
 * static and keep no state between calls.
 */
package com.velvorix.property.activities.secondhandmarket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.library.BaseQuickAdapter;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.common.UserToken;
import com.velvorix.property.ServerTestBase;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the market's tests share: the signed-in user, waiting for answers (with the clock moving),
 * and taps on list rows.
 */
abstract class MarketTestBase extends ServerTestBase {
    /**
     * A null uid clears the token; any other uid gets a token with fixed token and phone values.
     */
    static void signIn(String uid) {
        ((VelvoRixApplication) RuntimeEnvironment.getApplication())
                .setUserToken(uid == null ? null : new UserToken("t", "13800000000", uid));
    }

    /**
     * Polls up to 400 times, each pass running main-looper tasks due within 20 ms and then
     * sleeping 20 ms of real time so answers can arrive, about 8 seconds at most. A final 100 ms
     * idle lets callbacks queued by the last answer run before the last check, which fails with
     * "timed out".
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the first attached fragment of the type or a subclass of it, or null while none is
     * attached.
     */
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Gives -1 for a list that is not visible, so a hidden list is told apart from a shown list
     * with zero rows.
     */
    static int rows(RecyclerView list) {
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : -1;
    }

    @SuppressWarnings("unchecked")
    static <T> T item(RecyclerView list, int position) {
        // The cast is unchecked, so a wrong type named by the caller fails only where the value is
        // used.
        return (T) ((BaseQuickAdapter) list.getAdapter()).getItem(position);
    }

    static boolean shows(ImageView image, int drawable) {
        // True only when the image is visible and its drawable was created from the given resource
        // id.
        return image.getVisibility() == View.VISIBLE
                && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Taps the middle of a row's view (the row itself when id is 0). */
    static void tap(RecyclerView list, int row, int id) {
        // row is an index among laid-out child views, not an adapter position.
        View target = id == 0 ? list.getChildAt(row) : list.getChildAt(row).findViewById(id);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // Coordinates are taken relative to the list: the target's screen position minus the
        // list's, plus half its size. For example, a 100x40 view 60 px below the list's top is hit
        // at (50, 80).
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 20 ms apart, go through the list's own touch
        // dispatch, so the adapter's child click handling sees an ordinary tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
