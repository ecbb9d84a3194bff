/*
 * Robolectric tests of the second-hand market screens. Each test signs in, sets the GPS state and
 * last known fix, then builds the market activity and finds its near and newest list fragments.
 * `open` fills the shared `market`, `near` and `newest` fields that the assertions read. The tests
 * check which rows each list shows and which intents tapping a row or a "more" link starts. They
 * also check that an edit made in the post screen is validated and then shows up in every list,
 * that a refresh sent during the location wait does not load an unplaced near list, and that
 * closing the market leaves the broadcast receivers as they were.
 */
package com.velvorix.property.activities.secondhandmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.velvorix.property.R;
import com.velvorix.property.entities.SecondMineProdResponse;
import com.velvorix.property.entities.SecondProdHomeResponse.ListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SecondHandMarketActivityTest extends MarketTestBase {

    /** A geocoder that places every fix in Shanghai's Xuhui district. */
    @Implements(Geocoder.class)
    public static class XuhuiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            address.setSubLocality("徐汇区");
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by `open` (or directly, in the last two tests) and read by the assertions of the same
     * test.
     */
    private SecondHandMarketActivity market;
    private NearFragment near;
    private NewFragment newest;

    /** Opens the market with GPS on or off and, when given, a last known fix; waits for both lists. */
    private void open(boolean gps, Location fix, int nearRows) throws InterruptedException {
        signIn("u1");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider flag decides whether the market asks for GPS. A null fix leaves GPS with no
        // last known location, so the near list falls back to its defaults.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // `setup()` runs the activity through create, start, resume and visible, so both fragments
        // are attached before they are looked up.
        market = Robolectric.buildActivity(SecondHandMarketActivity.class).setup().get();
        near = fragment(market, NearFragment.class);
        newest = fragment(market, NewFragment.class);
        // Waits for both lists to load. Near expects 1 row when the fix is placed in Xuhui and 3
        // rows without a fix; newest expects 5 rows in every case.
        await(() -> rows(near.recyclerView) == nearRows && rows(newest.recyclerView) == 5);
    }

    @Test
    @Config(shadows = XuhuiGeocoder.class)
    public void nearAsksWithTheLocatedPlaceAndRowsOpenTheDetailAndTheSearch() throws Exception {
        // The geocoder shadow ignores these numbers; the fix only has to exist so the activity has
        // something to geocode.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.19);
        fix.setLongitude(121.44);
        open(true, fix, 1);
        assertEquals("p4", ((ListBean) item(near.recyclerView, 0)).getId());
        assertEquals("p7", ((ListBean) item(newest.recyclerView, 0)).getId());

        tap(near.recyclerView, 0, 0);
        // Tapping the first near row must start the detail screen with that row's id, p4, in
        // `extra_rid`.
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(SecondHandProdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p4", detail.getStringExtra("extra_rid"));
        near.showMoreTv.performClick();
        Intent search = shadowOf(market).getNextStartedActivity();
        assertEquals(SecondHandSearchActivity.class.getName(), search.getComponent().getClassName());
        // The near list's "more" link opens the search with area id "-1", while the newest list's
        // link, checked next, carries no area id at all.
        assertEquals("-1", search.getStringExtra("extra_area_id"));
        newest.showMoreTv.performClick();
        assertFalse(shadowOf(market).getNextStartedActivity().hasExtra("extra_area_id"));

        // Building the search screen from the captured intent gives it the same "-1" area. Its
        // list loads 5 rows, and tapping the second row opens p5.
        SecondHandSearchActivity all = Robolectric.buildActivity(SecondHandSearchActivity.class, search).setup().get();
        android.support.v7.widget.RecyclerView list = all.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 5);
        tap(list, 1, 0);
        assertEquals("p5", shadowOf(all).getNextStartedActivity().getStringExtra("extra_rid"));
    }

    @Test
    public void nearFallsBackToTheDefaultsWithoutAFixAndAsksForGpsWhenItIsOff() throws Exception {
        // With GPS on but no fix, the near list shows the 3 default rows, led by p5, and no dialog
        // is raised.
        open(true, null, 3);
        assertEquals("p5", ((ListBean) item(near.recyclerView, 0)).getId());
        assertTrue(ShadowAlertDialog.getLatestDialog() == null);

        // Re-opening with GPS off overwrites the shared fields. The latest dialog must then be a
        // showing GPS prompt.
        open(false, null, 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("GPS"));
    }

    @Test
    public void anEditIsSavedAndReloadsTheListsThatWaitForIt() throws Exception {
        open(true, null, 3);
        // The user's own posts list is loaded and kept open, so the test can later see that it
        // reloads after the edit.
        MySecondhandActivity mine = Robolectric.buildActivity(MySecondhandActivity.class).setup().get();
        MySecondHandFragment posted = fragment(mine, MySecondHandFragment.class);
        await(() -> rows(posted.recyclerView) == 3);

        // Opening the post screen with `extra_from` and rid p1 puts it in edit mode for p1. The
        // wait that follows ends once p1's title has been filled into the form.
        Intent intent = new Intent().putExtra("extra_from", "FROM").putExtra("extra_rid", "p1");
        PostSecondhandActivity post = Robolectric.buildActivity(PostSecondhandActivity.class, intent).setup().get();
        EditText title = post.findViewById(R.id.title_et);
        await(() -> "九成新自行车".equals(title.getText().toString()));
        // A blank-only title must be rejected with the "enter a title" toast while the screen
        // stays open.
        title.setText(" ");
        post.findViewById(R.id.submit_tv).performClick();
        await(() -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());

        title.setText("公路自行车");
        ((EditText) post.findViewById(R.id.price_et)).setText("99");
        post.findViewById(R.id.submit_tv).performClick();
        // After a valid submit, p1 must show the new title in all three lists: row 2 of the user's
        // posts, row 2 of near and row 4 of newest.
        await(() -> "公路自行车".equals(((SecondMineProdResponse.ListBean) item(posted.recyclerView, 2)).getTitle())
                && "公路自行车".equals(((ListBean) item(near.recyclerView, 2)).getTitle())
                && "公路自行车".equals(((ListBean) item(newest.recyclerView, 4)).getTitle()));
        assertTrue(post.isFinishing());
        assertEquals("99", ((SecondMineProdResponse.ListBean) item(posted.recyclerView, 2)).getPrice());
        assertEquals(View.VISIBLE, near.showMoreTv.getVisibility());
    }

    @Test
    public void aRefreshDuringTheLocationWaitLeavesTheNearListToTheLocatedLoad() throws Exception {
        signIn("u1");
        market = Robolectric.buildActivity(SecondHandMarketActivity.class).setup().get();
        near = fragment(market, NearFragment.class);
        LocalBroadcastManager.getInstance(market).sendBroadcast(new Intent(NearFragment.ACTION_SEND_UPDATA));
        boolean[] unplaced = new boolean[1];
        // A one-element array lets the lambda record a result. The condition ends the wait on
        // either 5 or 3 near rows, and sets the flag when it ends on 5, which the next line then
        // rejects.
        await(() -> (unplaced[0] |= rows(near.recyclerView) == 5) || rows(near.recyclerView) == 3);
        assertFalse(unplaced[0]);
    }

    @Test
    public void closingTheMarketUnregistersBothListsFromTheRefresh() throws Exception {
        signIn("u1");
        // Reads LocalBroadcastManager's private receiver map by reflection. Equal sizes before
        // creation and after destroy mean every receiver the market registered was unregistered
        // again.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        int before = receivers.size();
        Robolectric.buildActivity(SecondHandMarketActivity.class).setup().pause().stop().destroy();
        assertEquals(before, receivers.size());
    }
}
