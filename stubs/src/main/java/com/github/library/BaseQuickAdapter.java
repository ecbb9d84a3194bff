package com.github.library;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the list-adapter library's adapter base (under the name the code uses): one row
 * layout per item, filled by convert; the listeners in com.github.library.listener report taps on the
 * rows and on the child views a row registers with addOnClickListener.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseQuickAdapter.ViewHolder> {

    /**
     * Asked for the next page of a list.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    /**
     * Fills one row with its item.
     */
    protected abstract void convert(ViewHolder holder, T item);

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Shows new data in place of the old.
     */
    public void setNewData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Turns loading the next page on or off; this stand-in has no load-more footer, so it shows nothing.
     */
    public void setEnableLoadMore(boolean enable) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
            return this;
        }

        /**
         * Shows the view, or takes it out of the row (GONE).
         */
        public ViewHolder setVisible(int viewId, boolean visible) {
            itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Taps on this child view go to the child-tap listener instead of the row-tap one.
         */
        public ViewHolder addOnClickListener(int viewId) {
            childClickViewIds.add(viewId);
            return this;
        }

        public Set<Integer> getChildClickViewIds() {
            return childClickViewIds;
        }
    }
}
