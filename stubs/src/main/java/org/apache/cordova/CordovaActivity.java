package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for Cordova's activity (every served Cordova needs AndroidX, which clashes with this app's
 * support library): it hosts one WebView, with JavaScript on, and loads what loadUrl is given.
 */
public class CordovaActivity extends Activity {
    private WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            setContentView(appView);
        }
        appView.loadUrl(url);
    }
}
