/*
 * Tests AllModelActivity, a grid of modules loaded from the StubServer. It checks loading with and
 * without a signed-in user, the order of group headers and modules, and which screen, toast or
 * analytics event each kind of module leads to. The fixed screen size sets how the grid is laid
 * out, ShadowMobclickAgent records the analytics events, and tap finds a cell by its text and
 * returns the screen it started.
 */
package com.velvorix.property.activities.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmenix.lxj.ui.DoorActivity;
import com.velvorix.property.HomeTestSupport;
import com.velvorix.property.R;
import com.velvorix.property.ShadowMobclickAgent;
import com.velvorix.property.activities.common.BrowserWebViewActivity;
import com.velvorix.property.activities.common.BrowserWebViewActivity2;
import com.velvorix.property.activities.community.BindCommunityActivity;
import com.velvorix.property.activities.rentalcenter.RentalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The qualifiers fix the screen size used for layout. The analytics package is instrumented so
 * that ShadowMobclickAgent can replace its onEvent.
 */
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowMobclickAgent.class,
        instrumentedPackages = "com.umeng.analytics")
public class AllModelActivityTest extends HomeTestSupport {
    private AllModelActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(AllModelActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The wait ends on either outcome: cells laid out, or the error view shown after a failed
        // load.
        await(() -> list.getChildCount() > 0 || activity.findViewById(R.id.xt_error_view).isShown());
    }

    /** Taps the module of that name; returns the screen it started, if any. */
    private Intent tap(String name) {
        // Clicks every cell whose text equals the name, headers included. The started intent is
        // consumed, and null means nothing was started.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void modulesLoadGroupedByTypeHighestFirstAndAnErrorCanBeRetried() throws Exception {
        open();
        TextView error = activity.findViewById(R.id.xt_error_view);
        assertTrue(error.getText().toString().startsWith("请先登录"));
        signIn(U1, null);
        // Clicking the error view retries the load, which now succeeds with the signed-in user.
        error.performClick();
        await(() -> list.getChildCount() > 0);
        // Each group begins with its header text, groups run from the highest header down, and
        // each group's modules follow its header.
        assertEquals(Arrays.asList("10", "二手市场", "我的闲置", "3", "手机开门", "更多", "2", "智能停车", "社区公告",
                "1", "租房中心", "房屋租售", "物业报修"), texts(list));
    }

    @Test
    public void eachKindOfModuleOpensItsScreen() throws Exception {
        signIn(U1, "c2");
        open();
        // the current community is not bound: modules that need it ask for binding
        assertEquals(BindCommunityActivity.class.getName(), tap("手机开门").getComponent().getClassName());
        // Making c1 current lets the remaining modules open their own screens.
        signIn(U1, "c1");

        Intent rental = tap("租房中心");
        RentalCenterActivity rentals = Robolectric.buildActivity(RentalCenterActivity.class, rental).setup().get();
        ListView rentalList = rentals.findViewById(R.id.list_view);
        await(() -> rentalList.getCount() > 0);
        // The rentals screen loads exactly two listings from the server.
        assertEquals(2, rentalList.getCount());
        assertTrue(rentalList.getItemAtPosition(0).toString().startsWith("青禾花园 2室1厅"));

        Intent parking = tap("智能停车");
        assertEquals(BrowserWebViewActivity2.class.getName(), parking.getComponent().getClassName());
        assertEquals("http://localhost/visitor/to_intelligentParing", parking.getStringExtra("webview.url"));
        BrowserWebViewActivity2 web = Robolectric.buildActivity(BrowserWebViewActivity2.class, parking).setup().get();
        assertEquals("智能停车", ((TextView) web.findViewById(R.id.xt_bar_title)).getText().toString());
        // The web screen loads the module's URL itself, not just receiving it as an extra.
        assertEquals("http://localhost/visitor/to_intelligentParing", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        Intent link = tap("社区公告");
        assertEquals(BrowserWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("社区公告", link.getStringExtra("webview.title"));

        Intent screen = tap("房屋租售");
        assertEquals(RentalCenterActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("房屋租售", screen.getStringExtra("title"));
        assertEquals("housemodule", screen.getStringExtra("code"));

        // A module not yet opened starts nothing and shows a toast instead.
        assertNull(tap("物业报修"));
        assertEquals("暂未开通,敬请期待.", ShadowToast.getTextOfLatestToast());
        // This module starts nothing here; its tap only shows up as the last analytics event.
        assertNull(tap("更多"));
        assertEquals("othermodule",
                ShadowMobclickAgent.EVENTS.get(ShadowMobclickAgent.EVENTS.size() - 1));
    }

    @Test
    public void openDoorLogsInToTheDoorServerFirst() throws Exception {
        // U3 has no door service, so the door-server login fails and its message appears in a
        // toast instead of the door screen opening.
        signIn(U3, null);
        open();
        tap("手机开门");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("联机失败，稍后再试！该用户未开通门禁服务", ShadowToast.getTextOfLatestToast());

        // For U1 the door-server login succeeds, and DoorActivity starts only once it returns,
        // hence the wait.
        signIn(U1, null);
        tap("手机开门");
        Intent[] door = new Intent[1];
        await(() -> (door[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(DoorActivity.class.getName(), door[0].getComponent().getClassName());
    }
}
