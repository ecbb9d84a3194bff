/*
 * Tests the my-secondhand screen's three tabbed lists of posted, sold and collected products
 * against `server`. signIn switches the user to get refusals, empty lists or u1's data. open
 * builds the activity and picks up the three fragments, whose lists, empty images and refresh and
 * load-more hooks the tests drive directly, while row buttons are reached through tap. For u1 the
 * server gives three posted, three sold and two collected rows, newest first, and collect changes
 * that data from outside the app.
 */
package com.velvorix.property.activities.secondhandmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velvorix.property.R;
import com.velvorix.property.entities.SecondMineProdResponse.ListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MySecondhandActivityTest extends MarketTestBase {
    private MySecondhandActivity activity;
    /**
     * Set by open(); each holds the one attached fragment of its class.
     */
    private MySecondHandFragment posted;
    private MySecondHandFragment2 sold;
    private MySecondHandFragment3 collected;

    /** Opens the screen with all three tabs alive (the middle one selected). */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(MySecondhandActivity.class).setup().get();
        // With ViewPager's default offscreen limit of one, the middle page keeps both neighbours
        // attached, so once the third fragment appears, all three exist.
        activity.viewPage.setCurrentItem(1);
        await(() -> fragment(activity, MySecondHandFragment3.class) != null);
        posted = fragment(activity, MySecondHandFragment.class);
        sold = fragment(activity, MySecondHandFragment2.class);
        collected = fragment(activity, MySecondHandFragment3.class);
    }

    /**
     * Presses the positive button of the most recent AlertDialog, the confirmation a row action
     * just opened.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void refusedListsShowTheErrorImageWhoseTapRetries() throws Exception {
        // While signed out, all three loads are refused and each list shows the error image.
        signIn(null);
        open();
        await(() -> shows(posted.emptyView, R.drawable.error_img) && shows(sold.emptyView, R.drawable.error_img)
                && shows(collected.emptyView, R.drawable.error_img));
        signIn("u1");
        // Tapping the error image retries the load, now as u1.
        posted.emptyView.performClick();
        sold.emptyView.performClick();
        collected.emptyView.performClick();
        await(() -> rows(posted.recyclerView) == 3 && rows(sold.recyclerView) == 3 && rows(collected.recyclerView) == 2);
        // Rows come newest first, so p3 heads the posted list and p5 the collected one.
        assertEquals("p3", ((ListBean) item(posted.recyclerView, 0)).getRowid());
        assertEquals("p5", ((ListBean) item(collected.recyclerView, 0)).getRowid());
        assertEquals(View.GONE, posted.emptyView.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyListShowsTheEmptyImage() throws Exception {
        signIn("u1");
        open();
        await(() -> rows(posted.recyclerView) == 3 && rows(sold.recyclerView) == 3 && rows(collected.recyclerView) == 2);
        // u9 has no market data, so each refresh ends with the empty-list image and a hidden list.
        signIn("u9");
        posted.onRefresh();
        sold.onRefresh();
        collected.onRefresh();
        await(() -> shows(posted.emptyView, R.drawable.empty_list) && shows(sold.emptyView, R.drawable.empty_list)
                && shows(collected.emptyView, R.drawable.empty_list));
        assertEquals(View.GONE, posted.recyclerView.getVisibility());
        // The pull-to-refresh spinner is stopped once the empty answer is shown.
        assertFalse(collected.swiprefreshView.isRefreshing());
    }

    @Test
    public void postedRowsOpenEditSellOutAndToggleTheShelf() throws Exception {
        signIn("u1");
        open();
        // Selecting the first page lays out its rows, which tap needs in order to find their child
        // views.
        activity.viewPage.setCurrentItem(0);
        await(() -> rows(posted.recyclerView) == 3 && rows(sold.recyclerView) == 3);

        // The title opens the detail screen and the edit button opens the post screen, both
        // carrying the row's rid, p3.
        tap(posted.recyclerView, 0, R.id.title_tv);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondHandProdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p3", detail.getStringExtra("extra_rid"));
        tap(posted.recyclerView, 0, R.id.edit_tv);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostSecondhandActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("FROM", edit.getStringExtra("extra_from"));
        assertEquals("p3", edit.getStringExtra("extra_rid"));

        // p3 is off the shelf: on, then off again
        tap(posted.recyclerView, 0, R.id.carry_tv);
        // onsale flips to "1" only after the server answers and the row is updated, and the toast
        // confirms it.
        await(() -> "1".equals(((ListBean) item(posted.recyclerView, 0)).getOnsale()));
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        tap(posted.recyclerView, 0, R.id.carry_tv);
        await(() -> "0".equals(((ListBean) item(posted.recyclerView, 0)).getOnsale()));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());

        // Selling out row 1 needs confirmation; afterwards both tabs' row 1 reads issold "1", and
        // the posted row hides its sell-out button.
        tap(posted.recyclerView, 1, R.id.sell_out_tv);
        confirm();
        await(() -> "1".equals(((ListBean) item(sold.recyclerView, 1)).getIssold()));
        await(() -> "1".equals(((ListBean) item(posted.recyclerView, 1)).getIssold()));
        assertEquals(View.GONE, posted.recyclerView.getChildAt(1).findViewById(R.id.sell_out_tv).getVisibility());
    }

    /** Collects a product for u1 on the server alone, as another device of the user does. */
    private void collect(String rid) throws Exception {
        // Calls the server's collect endpoint with a plain URL request, so the app learns of it
        // only on its next load.
        new URL(server.apiBaseUrl() + "secondhand/collect?uid=u1&type=Y&rid=" + rid).openStream().close();
    }

    @Test
    public void loadingMoreAddsTheNextPageAndARefreshAfterItStartsAgain() throws Exception {
        signIn("u1");
        open();
        await(() -> rows(posted.recyclerView) == 3 && rows(collected.recyclerView) == 2);
        posted.onLoadMoreRequested(); // p1, the last row, is the oldest: the next page is empty
        // The progress image hiding marks the end of the load, because the empty next page adds no
        // rows to wait for.
        await(() -> posted.progressImg.getVisibility() == View.GONE);
        posted.onRefresh();
        await(() -> posted.progressImg.getVisibility() == View.GONE);
        // A refresh starts from the first page again and gives the same three rows.
        assertEquals(3, rows(posted.recyclerView));

        collect("p1"); // older than the last row, p4: on the next page
        collected.onLoadMoreRequested();
        await(() -> rows(collected.recyclerView) == 3);
        // Load more appends, so p1 lands at index 2, after the two first-page rows.
        assertEquals("p1", ((ListBean) item(collected.recyclerView, 2)).getRowid());
        collect("p7");
        // A refresh reloads from the top, so the newly collected p7 comes first and the total
        // becomes four.
        collected.onRefresh();
        await(() -> rows(collected.recyclerView) == 4);
        assertEquals("p7", ((ListBean) item(collected.recyclerView, 0)).getRowid());
    }

    @Test
    public void soldRowsDeleteAndCollectedRowsCancel() throws Exception {
        signIn("u1");
        open();
        await(() -> rows(sold.recyclerView) == 3 && rows(collected.recyclerView) == 2);
        // Deleting a sold row needs confirmation; it removes p3 and leaves p2 at the top.
        tap(sold.recyclerView, 0, R.id.delete_tv);
        confirm();
        await(() -> rows(sold.recyclerView) == 2);
        assertEquals("p2", ((ListBean) item(sold.recyclerView, 0)).getRowid());

        // Cancelling a collection opens no dialog: one tap removes p5 and leaves p4.
        tap(collected.recyclerView, 0, R.id.cancel_collect_tv);
        await(() -> rows(collected.recyclerView) == 1);
        assertEquals("p4", ((ListBean) item(collected.recyclerView, 0)).getRowid());
    }

    @Test
    public void collectingInTheDetailReloadsTheCollection() throws Exception {
        signIn("u1");
        open();
        await(() -> rows(collected.recyclerView) == 2);
        Intent intent = new Intent().putExtra("extra_rid", "p7");
        // The detail screen is built on its own with extra_rid p7, beside the still-open list
        // activity.
        SecondHandProdDetailActivity detail = Robolectric.buildActivity(SecondHandProdDetailActivity.class, intent).setup().get();
        View collect = detail.findViewById(R.id.collect_tv);
        // The collect button becomes visible only once the product detail has loaded.
        await(() -> collect.getVisibility() == View.VISIBLE);
        assertEquals("书架", ((android.widget.TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        collect.performClick();
        // Collecting in the detail makes the open collected tab reload with p7 first, and the
        // button then offers to cancel (取消).
        await(() -> rows(collected.recyclerView) == 3);
        assertEquals("p7", ((ListBean) item(collected.recyclerView, 0)).getRowid());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((android.widget.TextView) collect).getText().toString().contains("取消"));
    }
}
