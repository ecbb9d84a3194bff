/*
 * Checks how PeoActivity turns the extra_user_tag extra into a route of the bundled web app. Tags
 * 10 to 19 each load one index.html route into a WebView placed as the content's first child, and
 * some of them record an analytics event through the shadowed MobclickAgent. Any other tag leaves
 * the content empty.
 */
package com.velvorix.property.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvorix.property.ShadowMobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class PeoActivityTest {

    /**
     * Builds and sets up a PeoActivity whose intent carries only the given tag.
     */
    private Activity open(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeoActivity.class)
                .putExtra("extra_user_tag", tag);
        return Robolectric.buildActivity(PeoActivity.class, intent).setup().get();
    }

    /**
     * Returns null when nothing was added to the content view; otherwise it returns the last URL
     * loaded by the WebView placed there.
     */
    private String loadedUrl(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() == 0) {
            return null;
        }
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void eachTagOpensItsRouteAndRecordsItsEvent() {
        // routes[tag - 10] is each tag's route; for example, tag 16 gives addressList/.
        String[] routes = {"orderList/0", "orderList/1", "orderList/2", "orderList/3", "orderList/4",
                "myCollection", "addressList/", "secKillList", "busApply", "busValidate/"};
        // EVENTS is static and outlives each activity, so it is cleared before counting.
        ShadowMobclickAgent.EVENTS.clear();
        for (int tag = 10; tag <= 19; tag++) {
            assertEquals("file:///android_asset/www/index.html#/" + routes[tag - 10], loadedUrl(open(tag)));
        }
        // Ten opens yield only five events, in this order, so not every tag records one.
        assertEquals(List.of("minemyorder", "minecollection", "mineaddress", "minekill", "minestoreapply"),
                new ArrayList<>(ShadowMobclickAgent.EVENTS));
    }

    @Test
    public void anyOtherTagLoadsNothing() {
        assertNull(loadedUrl(open(9)));
        // Tags on both sides of the 10 to 19 range add no WebView.
        assertNull(loadedUrl(open(100)));
    }
}
