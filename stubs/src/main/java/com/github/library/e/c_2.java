package com.github.library.e;

import android.view.View;

/**
 * Stand-in for the list-adapter library's row-tap listener (under the name the code uses).
 */
public abstract class c_2 extends TapListener {

    public abstract void g(com.github.library.c_2 adapter, View view, int position);

    @Override
    void onRowTap(com.github.library.c_2 adapter, View row, int position) {
        g(adapter, row, position);
    }
}
