// Stand-in for the door SDK's own door screen, which can't be had here: a plain screen whose
// toolbar takes the styling set through ViewController; its back icon closes it.
package com.ralmenix.lxj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.property.R;

public class DoorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_open);
        ViewController style = ViewController.getInstance();
        findViewById(R.id.door_toolbar).setBackgroundColor(style.toolbarColor);
        if (style.toolbarHeight > 0) {
            findViewById(R.id.door_toolbar).getLayoutParams().height = style.toolbarHeight;
        }
        TextView title = findViewById(R.id.door_title);
        title.setTextColor(style.titleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleTextSize);
        ImageView back = findViewById(R.id.door_back);
        if (style.toolbarBackIcon != 0) {
            back.setImageResource(style.toolbarBackIcon);
        }
        back.setOnClickListener(v -> finish());
    }
}
