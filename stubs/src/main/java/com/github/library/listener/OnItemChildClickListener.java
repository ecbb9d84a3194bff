package com.github.library.listener;

import android.view.View;

import com.github.library.BaseQuickAdapter;

/**
 * Stand-in for the list-adapter library's child-view-tap listener:
 * taps on the child views a row registered with addOnClickListener.
 */
public abstract class OnItemChildClickListener extends TapListener {

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onChildTap(BaseQuickAdapter adapter, View child, int position) {
        onSimpleItemChildClick(adapter, child, position);
    }
}
