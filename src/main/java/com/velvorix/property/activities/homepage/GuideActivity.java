/*
 * Shows the guide layout with one start button. A tap opens LoginActivity and closes this screen.
 */
package com.velvorix.property.activities.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvorix.property.R;
import com.velvorix.property.activities.login.LoginActivity;

/**
 * 引导页: what the app offers, then on to the login screen.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // finish takes the guide off the back stack, so pressing back on the login screen
                // leaves the app rather than returning here.
                finish();
            }
        });
    }
}
