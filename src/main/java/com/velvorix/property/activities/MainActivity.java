package com.velvorix.property.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.velvorix.property.R;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.base.XTActionBarActivity;
import com.velvorix.property.common.CommunityToken;
import com.velvorix.property.entities.UserInfoEntity;

/**
 * 首页: the current community and the signed-in user.
 */
public class MainActivity extends XTActionBarActivity {
    public static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_main);
        getXTActionBar().setTitleText(R.string.app_name);
        getXTActionBar().hideLeftView();
        getXTActionBar().hideRightView();

        VelvoRixApplication app = VelvoRixApplication.getInstance();
        CommunityToken community = app.getCurrentCommunity();
        ((TextView) findViewById(R.id.main_community_text)).setText(
                community == null ? getString(R.string.main_no_community) : community.getName());
        UserInfoEntity user = app.getCurrentUser();
        ((TextView) findViewById(R.id.main_user_text)).setText(
                TextUtils.isEmpty(user.getNickname()) ? user.getPhone() : user.getNickname());
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
