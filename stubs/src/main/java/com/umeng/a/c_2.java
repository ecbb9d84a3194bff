package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's event call (no served package): it logs each event and keeps
 * the events recorded in this process, in order.
 */
public class c_2 {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void F(Context context, String event) {
        EVENTS.add(event);
        Log.i("Analytics", event);
    }
}
