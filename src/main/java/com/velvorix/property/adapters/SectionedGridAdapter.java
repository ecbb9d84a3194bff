/*
 * Lays out a grid of groups. Subclasses call clearSections, then addSection for each group, then
 * notify the RecyclerView. rows and headers are parallel lists with one entry per adapter
 * position: a header holds its title string and a child holds itself. The span lookup reads
 * isHeader to give headers a full row, and binding reads the same flag.
 */
package com.velvorix.property.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.velvorix.property.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of groups: each group is a full-row header with its title, then one cell per child.
 */
abstract class SectionedGridAdapter<C> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SectionedSpanSizeLookup.Sectioned {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CELL = 1;

    private final LayoutInflater inflater;
    /** Headers (their titles) and children, in the order they are shown. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Parallel to rows: true at a title's position and false at a child's. Both lists must change
     * together, or isHeader would read the wrong position.
     */
    private final List<Boolean> headers = new ArrayList<>();

    SectionedGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Drops every group: the subclass adds the new ones, then notifies. */
    void clearSections() {
        rows.clear();
        headers.clear();
    }

    /**
     * Appends the header and then the children in list order, so title "X" with two children adds
     * three positions. An empty list still adds the header alone.
     */
    void addSection(String title, List<C> children) {
        rows.add(title);
        headers.add(true);
        for (C child : children) {
            rows.add(child);
            headers.add(false);
        }
    }

    /** The text of a child's cell. */
    abstract String nameOf(C child);

    abstract void onChildClick(View view, C child, int position);

    @Override
    public boolean isHeader(int position) {
        return headers.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_CELL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_grid_header : R.layout.item_grid_cell;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast requires the root of both layouts to be a TextView.
        TextView text = (TextView) holder.itemView;
        if (isHeader(position)) {
            text.setText((String) rows.get(position));
            return;
        }
        final C child = (C) rows.get(position);
        text.setText(nameOf(child));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it follows
                // later moves of the row.
                onChildClick(v, child, holder.getAdapterPosition());
            }
        });
    }
}
