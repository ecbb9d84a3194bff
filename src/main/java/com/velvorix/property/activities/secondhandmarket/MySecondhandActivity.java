/*
 * Hosts three list fragments behind a fixed tab strip, one page per tab title, all paged by a
 * ViewPager. onCreate sets the layout and binds the annotated views before initView, since
 * initView uses the bound tab layout and pager. Each fragment gets its tab title and the matching
 * entry of MySecondHandFragment.STATUS_VALUES. Tab selections are forwarded to
 * MySecondHandFragment's static setPosition. onStart logs an analytics event each time the screen
 * becomes visible.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvorix.property.R;
import com.velvorix.property.adapters.TabPagerAdapter;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class MySecondhandActivity extends XTActionBarActivity {
    public static final String TAG = MySecondhandActivity.class.getSimpleName();
    @Bind(R.id.id_tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.view_page)
    ViewPager viewPage;
    /**
     * Titles in page order: index i labels page i and is also handed to the i-th fragment, so this
     * array and the fragment list must stay the same length (three).
     */
    private String[] tabTitles = new String[]{"我的发布", "我的卖出", "我的收藏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_my_secondhand);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.trackEvent(this, "showmysubprodapi", null, null);
    }

    private void initView() {
        getXTActionBar().setTitleText(R.string.activity_title_secondhand_mine);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        // The height argument is in pixels, not dp, so the indicator's apparent thickness varies
        // with screen density.
        mTabLayout.setSelectedTabIndicatorHeight(10);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        List<Fragment> fragments = new ArrayList<>();
        // Fragment order must match tabTitles: page 0 gets title 0 and STATUS_VALUES[0], page 1
        // gets title 1 and STATUS_VALUES[1], and so on.
        fragments.add(MySecondHandFragment.newInstance(tabTitles[0], MySecondHandFragment.STATUS_VALUES[0]));
        fragments.add(MySecondHandFragment2.newInstance(tabTitles[1], MySecondHandFragment.STATUS_VALUES[1]));
        fragments.add(MySecondHandFragment3.newInstance(tabTitles[2], MySecondHandFragment.STATUS_VALUES[2]));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPage.setAdapter(adapter);
        viewPage.setCurrentItem(0);
        // 将 ViewPager，TabLayout 联系起来
        mTabLayout.setupWithViewPager(viewPage);
        //给 TabLayout 中的 Tab添加内容
        mTabLayout.setTabsFromPagerAdapter(adapter);
        // Sets the listener that handles tab changes for this screen; only selection does
        // anything.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passes the zero-based index of the newly selected tab, e.g. 2 for the third tab.
                MySecondHandFragment.setPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
