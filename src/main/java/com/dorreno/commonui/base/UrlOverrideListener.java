/*
 * Callback taking a WebView and URL and returning a boolean decision.
 */
package com.dorreno.commonui.base;

import android.webkit.WebView;

public interface UrlOverrideListener {
	boolean shouldOverrideUrl(WebView view, String url);
}
