// Stand-in for the door SDK's own screens, which can't be had here: it keeps the toolbar styling
// and opens a plain door screen (DoorActivity) that takes it.
package com.ralmenix.lxj.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

public class ViewController {
    public enum ViewType {
        OPEN_DOOR
    }

    private static final ViewController INSTANCE = new ViewController();

    int toolbarColor = Color.DKGRAY;
    int titleTextColor = Color.WHITE;
    int toolbarHeight;
    float titleTextSize = 18f;
    int toolbarBackIcon;

    public static ViewController getInstance() {
        return INSTANCE;
    }

    public void setToolbarColor(int color) {
        toolbarColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setToolbarHeight(int px) {
        toolbarHeight = px;
    }

    public void setTitleTextSize(float sp) {
        titleTextSize = sp;
    }

    public void setToolbarBackIcon(int drawableRes) {
        toolbarBackIcon = drawableRes;
    }

    public void startActivity(Context context, ViewType type) {
        context.startActivity(new Intent(context, DoorActivity.class));
    }
}
