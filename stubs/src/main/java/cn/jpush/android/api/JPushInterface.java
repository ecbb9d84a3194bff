package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service's client (no served package): it only notes that a screen came to
 * the front or left it, which the push service uses for its statistics.
 */
public class JPushInterface {

    public static void onResume(Context context) {
        Log.i("JPushInterface", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("JPushInterface", "onPause " + context.getClass().getSimpleName());
    }
}
