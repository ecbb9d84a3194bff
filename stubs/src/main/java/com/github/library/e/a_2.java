package com.github.library.e;

import android.view.View;

import com.github.library.c_2;

/**
 * Stand-in for the list-adapter library's child-view-tap listener (under the name the code uses):
 * taps on the child views a row registered with addOnClickListener.
 */
public abstract class a_2 extends TapListener {

    public abstract void e(c_2 adapter, View view, int position);

    @Override
    void onChildTap(c_2 adapter, View child, int position) {
        e(adapter, child, position);
    }
}
