/*
 * A ScrollView that reports each scroll position change, with the new and old offsets, to one
 * optional listener. setScrollViewListener replaces any earlier listener, and null turns reporting
 * off.
 */
package com.velvorix.property.activities.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GradationScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrolled(GradationScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener listener = null;

	public GradationScrollView(Context context) {
		super(context);
	}

	public GradationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradationScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base handling runs first, then the listener is told.
		super.onScrollChanged(x, y, oldx, oldy);
		if (null != listener) {
			listener.onScrolled(this, x, y, oldx, oldy);
		}
	}
}
