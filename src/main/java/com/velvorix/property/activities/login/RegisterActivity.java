package com.velvorix.property.activities.login;

import android.os.Bundle;

import com.velvorix.property.R;
import com.velvorix.property.base.XTActionBarActivity;

/**
 * 注册界面 (the registration itself comes with its own issue).
 */
public class RegisterActivity extends XTActionBarActivity {
    public static final String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_register);
        getXTActionBar().setTitleText("注册");
        getXTActionBar().hideRightView();
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
