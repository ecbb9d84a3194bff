/*
 * Row taps reaching onRowTap go on to onSimpleItemClick.
 */
package com.github.library.listener;

import android.view.View;

/**
 * Stand-in for the list-adapter library's row-tap listener.
 */
public abstract class OnItemClickListener extends TapListener {

    public abstract void onSimpleItemClick(com.github.library.BaseQuickAdapter adapter, View view, int position);

    @Override
    void onRowTap(com.github.library.BaseQuickAdapter adapter, View row, int position) {
        onSimpleItemClick(adapter, row, position);
    }
}
