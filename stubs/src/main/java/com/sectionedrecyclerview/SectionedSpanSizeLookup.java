package com.sectionedrecyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Stand-in for the sectioned-grid library's span-size lookup (no served package): in a grid, a
 * section header takes the whole row and every other cell one span.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /** What a sectioned adapter tells the lookup: whether a position holds a section header. */
    public interface Sectioned {
        boolean isHeader(int position);
    }

    private final Sectioned adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(Sectioned adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
    }
}
