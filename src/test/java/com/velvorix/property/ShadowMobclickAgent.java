package com.velvorix.property;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events that the app hands to the analytics SDK, in order, for the tests to read.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    public static final List<String> EVENTS = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String event) {
        EVENTS.add(event);
    }
}
