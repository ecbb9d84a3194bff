/*
 * Wraps each screen's layout in a frame with a title bar and three overlays for list pages:
 * loading, error and empty. Subclasses must call setXTContentView before any other method here,
 * because it finds the overlays and builds the bar. Each show method first hides all three through
 * onLoadingComplete, so at most one overlay shows at a time. Tapping the error or empty view hides
 * it and asks the given callback to reload.
 */
package com.velvorix.property.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvorix.property.R;

/**
 * 带标题栏的Activity: the screen's own bar (a left view that goes back, a title, a right view)
 * above its content, and the loading, error and empty views of list pages over the content.
 */
public abstract class XTActionBarActivity extends XTBaseActivity {
    private XTActionBar actionBar;
    private View loadingView;
    private TextView errorView;
    private TextView emptyView;

    public void setXTContentView(int layoutResId) {
        // Calls the superclass so that the frame layout becomes the activity's content. The
        // screen's own layout is then inflated into the frame's xt_content container.
        super.setContentView(R.layout.activity_xt_action_bar);
        ViewGroup content = (ViewGroup) findViewById(R.id.xt_content);
        LayoutInflater.from(this).inflate(layoutResId, content, true);
        loadingView = findViewById(R.id.xt_loading_view);
        errorView = (TextView) findViewById(R.id.xt_error_view);
        emptyView = (TextView) findViewById(R.id.xt_empty_view);
        // the overlays stay above whatever the content adds
        loadingView.bringToFront();
        errorView.bringToFront();
        emptyView.bringToFront();
        // Built last because the bar's fields look up its views at construction, and those views
        // exist only once the frame is set.
        actionBar = new XTActionBar();
    }

    public XTActionBar getXTActionBar() {
        return actionBar;
    }

    public void onShowLoadingView() {
        onLoadingComplete();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void onShowErrorView(VolleyError error, final ListPageCallback callback) {
        onLoadingComplete();
        String message = error == null ? null : error.getMessage();
        // A null error or a null message shows only the retry prompt. Otherwise the message goes
        // on a line above the prompt.
        errorView.setText((message == null ? "" : message + "\n") + "加载失败，点击重试");
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                callback.onReload();
            }
        });
    }

    public void onShowEmptyView(final ListPageCallback callback) {
        onLoadingComplete();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                callback.onReload();
            }
        });
    }

    public void onLoadingComplete() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 标题栏
     */
    public class XTActionBar {
        private final View leftView = findViewById(R.id.xt_bar_left);
        private final TextView titleView = (TextView) findViewById(R.id.xt_bar_title);
        private final FrameLayout rightLayout = (FrameLayout) findViewById(R.id.xt_bar_right);

        XTActionBar() {
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        public void setTitleText(String title) {
            titleView.setText(title);
        }

        public void setTitleText(int titleResId) {
            titleView.setText(titleResId);
        }

        public void hideLeftView() {
            leftView.setVisibility(View.GONE);
        }

        public void hideRightView() {
            rightLayout.setVisibility(View.GONE);
        }

        /**
         * Replaces any earlier right view. The listener is set on the container, so a tap anywhere
         * in it fires, and this also shows the bar's right side again after hideRightView.
         */
        public void setRightView(View view, OnClickListener listener) {
            rightLayout.removeAllViews();
            rightLayout.addView(view);
            rightLayout.setOnClickListener(listener);
            rightLayout.setVisibility(View.VISIBLE);
        }
    }
}
