package com.velvorix.property.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计: records a named event with the analytics service.
 */
public class AnalyticsUtils {

    public static void trackEvent(Context context, String event, String label, Map<String, String> values) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * The same as trackEvent, under the name some screens use.
     */
    public static void recordEvent(Context context, String event, String label, Map<String, String> values) {
        trackEvent(context, event, label, values);
    }
}
