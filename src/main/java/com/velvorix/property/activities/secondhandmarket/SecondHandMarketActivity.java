/*
 * Builds two tabs, NearFragment and NewFragment, in a ViewPager tied to a TabLayout. tabTitles is
 * used both to create each fragment and as the tab labels in TabPagerAdapter, so its order must
 * match the order of the fragment list.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velvorix.property.R;
import com.velvorix.property.adapters.TabPagerAdapter;
import com.velvorix.property.base.XTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手市场: the market's products near the user and the newest ones, as two tabs (a module screen,
 * opened from the module list).
 */
public class SecondHandMarketActivity extends XTActionBarActivity {
    public static final String TAG = SecondHandMarketActivity.class.getSimpleName();
    private String[] tabTitles = new String[]{"附近", "最新"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_my_secondhand layout, which holds the tab layout and the pager this
        // screen looks up.
        setXTContentView(R.layout.activity_my_secondhand);
        getXTActionBar().setTitleText(R.string.activity_title_secondhand_market);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_tab_layout);
        ViewPager viewPage = (ViewPager) findViewById(R.id.view_page);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        // Fixed mode lays the two tabs out across the full width instead of in a scrolling strip.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(NearFragment.newInstance(tabTitles[0]));
        fragments.add(NewFragment.newInstance(tabTitles[1]));
        viewPage.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // Called after setAdapter, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPage);
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
