/*
 * Builds the home screen from the state held by VelvoRixApplication: the current community's name,
 * or a placeholder when there is none, and the user's nickname, or the phone when the nickname is
 * empty. A signed-in user must exist before this opens, because the user is read without a null
 * check. Tapping the community opens the community list. A new choice is shown when a
 * CommunityChangedEvent arrives, which re-reads the application's current community. The activity
 * is registered with EventBus for its whole lifetime.
 */
package com.velvorix.property.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.activities.homepage.AllModelActivity;
import com.velvorix.property.activities.homepage.CommunityListActivity;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.entities.UserInfoEntity;
import com.velvorix.property.events.CommunityChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * 首页: the current community (tap it to pick another) and the signed-in user; the entry to all
 * modules.
 */
public class MainActivity extends XTActionBarActivity {
    public static final String TAG = "MainActivity";
    private static final int REQUEST_COMMUNITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_main);
        getXTActionBar().setTitleText(R.string.app_name);
        getXTActionBar().hideLeftView();
        getXTActionBar().hideRightView();

        VelvoRixApplication app = VelvoRixApplication.getInstance();
        showCommunity();
        // Must be non-null here; its getters are called directly.
        UserInfoEntity user = app.getCurrentUser();
        ((TextView) findViewById(R.id.main_user_text)).setText(
                TextUtils.isEmpty(user.getNickname()) ? user.getPhone() : user.getNickname());

        findViewById(R.id.main_community_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result, but the label is refreshed through onEvent.
                startActivityForResult(new Intent(MainActivity.this, CommunityListActivity.class), REQUEST_COMMUNITY);
            }
        });
        findViewById(R.id.main_all_modules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AllModelActivity.class));
            }
        });
        // Registered after the views are set up, so an event's showCommunity finds its text view.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the application's community on every call, so any event shows the latest choice.
     */
    private void showCommunity() {
        CommunityToken community = VelvoRixApplication.getInstance().getCurrentCommunity();
        ((TextView) findViewById(R.id.main_community_text)).setText(
                community == null ? getString(R.string.main_no_community) : community.getName());
    }

    /** Another community was picked (CommunityListActivity): show it. */
    public void onEvent(CommunityChangedEvent event) {
        showCommunity();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown keeps events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
