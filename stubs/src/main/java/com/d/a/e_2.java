package com.d.a;

import android.support.v7.widget.GridLayoutManager;

/**
 * Stand-in for the sectioned-grid library's span-size lookup (kept under the name the code uses, no
 * served package): in a grid, a section header takes the whole row and every other cell one span.
 */
public class e_2 extends GridLayoutManager.SpanSizeLookup {

    /** What a sectioned adapter tells the lookup: whether a position holds a section header. */
    public interface Sectioned {
        boolean isHeader(int position);
    }

    private final Sectioned adapter;
    private final GridLayoutManager layoutManager;

    public e_2(Sectioned adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
    }
}
