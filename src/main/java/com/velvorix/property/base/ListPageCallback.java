package com.velvorix.property.base;

/**
 * 列表页回调: a list page reloads when its error or empty view is tapped.
 */
public interface ListPageCallback {
    void onReload();
}
