/*
 * Shows the page named by the intent's "webview.url" extra in a WebView with JavaScript enabled. A
 * plain WebViewClient keeps followed links inside the view instead of handing them to another app.
 * Back steps through the view's history first, and closes the activity only when there is no page
 * to go back to.
 */
package com.velvorix.property.activities.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvorix.property.R;
import com.velvorix.property.base.XTActionBarActivity;

/**
 * 网页: shows the page of "webview.url" under the title "webview.title"; links open in it too.
 */
public class BrowserWebViewActivity extends XTActionBarActivity {
    private static final String TAG = BrowserWebViewActivity.class.getSimpleName();

    private WebView webView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_browser_web_view);
        getXTActionBar().setTitleText(getIntent().getStringExtra("webview.title"));
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webview.url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
