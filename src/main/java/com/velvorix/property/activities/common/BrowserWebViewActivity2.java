package com.velvorix.property.activities.common;

/**
 * 网页 for the parking module's pages: the same screen as BrowserWebViewActivity.
 */
public class BrowserWebViewActivity2 extends BrowserWebViewActivity {
}
