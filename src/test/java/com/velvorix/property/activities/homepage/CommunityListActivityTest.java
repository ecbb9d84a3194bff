/*
 * Drives the home screen through picking a community. The main activity shows the signed-in user's
 * current community, and its title opens the community list for a result. The list groups
 * communities under city headers in a three-column grid. Tapping a community updates the home
 * title, the application's and the manager's current community and the user's first house, and
 * then the list finishes with RESULT_OK.
 */
package com.velvorix.property.activities.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvorix.property.HomeTestSupport;
import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.MainActivity;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.entities.UserInfoEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class CommunityListActivityTest extends HomeTestSupport {

    @Test
    public void homeOpensTheListGroupedByPrefixAndFollowsThePickedCommunity() throws Exception {
        UserInfoEntity user = signIn(U1, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView community = main.findViewById(R.id.main_community_text);
        assertEquals("青禾花园", community.getText().toString());
        main.findViewById(R.id.main_all_modules).performClick();
        assertEquals(AllModelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        community.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The list is built from the very intent the home screen started for a result, so any
        // extras the home passes reach it as they would in the app.
        CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class, pick.intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, so the test waits until at least one child is laid out
        // before reading them.
        await(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("杭州", "青禾花园", "青禾雅苑", "上海", "翠湖苑", "南京", "玄武新村"), texts(list));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Position 0 is a city header spanning all three columns, while position 1, a community,
        // takes a single column.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        // Child 2 is 青禾雅苑, the second entry under 杭州, because child 0 is the header itself.
        list.getChildAt(2).performClick();
        assertEquals("青禾雅苑", community.getText().toString());
        assertEquals("c2", VelvoRixApplication.getInstance().getCurrentCommunity().getCommunityId());
        assertEquals("N", CommunityManager.getInstance(activity).getCurrentCommunity().getIsBound());
        // The pick also rewrites the community id of the user's first house, not only the stored
        // current community.
        assertEquals("c2", user.getHouses().get(0).getCommunityid());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
