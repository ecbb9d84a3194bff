package com.velvorix.property.activities.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velvorix.property.HomeTestSupport;
import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.common.CommunityManager;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.events.CommunityChangedEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CommunityListActivityTest extends HomeTestSupport {
    private final List<String> events = new ArrayList<>();

    public void onEvent(CommunityChangedEvent event) {
        events.add(event.getCommunityId());
    }

    @Test
    public void communitiesGroupByPrefixAndATapMakesOneCurrent() throws Exception {
        UserInfoEntity user = signIn("c1");
        CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("杭州", "青禾花园", "西溪里", "上海", "翠湖苑", "南京", "玄武新村"), texts(list));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        EventBus.getDefault().register(this);
        try {
            list.getChildAt(4).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Arrays.asList("c2"), events);
        assertEquals("c2", VelvoRixApplication.getInstance().getCurrentCommunity().getCommunityId());
        assertEquals("c2", CommunityManager.getInstance(activity).getCurrentCommunity().getCommunityId());
        assertEquals("N", CommunityManager.getInstance(activity).getCurrentCommunity().getIsBound());
        assertEquals("c2", user.getHouses().get(0).getCommunityid());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
