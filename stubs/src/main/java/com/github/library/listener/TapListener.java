package com.github.library.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.library.BaseQuickAdapter;

/**
 * Stand-in for the list-adapter library's touch listener base: on a single tap it finds the row of
 * a BaseQuickAdapter under the finger and whether the tap hit one of the row's registered child
 * views.
 */
abstract class TapListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;

    void onRowTap(BaseQuickAdapter adapter, View row, int position) {
    }

    void onChildTap(BaseQuickAdapter adapter, View child, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent event) {
        if (detector == null) {
            // Only single taps reach the callbacks in this stub, so long presses go unnoticed,
            // unlike the list-adapter library, whose click listener also reports long presses on
            // rows and on registered child views.
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    tap(recyclerView, e);
                    return true;
                }
            });
            // every tap counts, however quick the next one comes
            detector.setOnDoubleTapListener(null);
        }
        detector.onTouchEvent(event);
        return false;
    }

    private void tap(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        BaseQuickAdapter.ViewHolder holder = (BaseQuickAdapter.ViewHolder) recyclerView.getChildViewHolder(row);
        int[] list = new int[2];
        int[] child = new int[2];
        recyclerView.getLocationOnScreen(list);
        for (int id : holder.getChildClickViewIds()) {
            View view = row.findViewById(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(child);
            float x = e.getX() + list[0] - child[0];
            float y = e.getY() + list[1] - child[1];
            if (x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight()) {
                onChildTap(adapter, view, position);
                return;
            }
        }
        onRowTap(adapter, row, position);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
