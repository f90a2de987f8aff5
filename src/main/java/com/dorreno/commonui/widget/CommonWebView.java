/*
 * A WebView whose context is rebuilt from a default-constructed Configuration before the WebView
 * sees it.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView {

    public CommonWebView(Context context, AttributeSet attrs) {
        // wrap the context in one built from a default configuration
        super(createDefaultConfigContext(context), attrs);
    }

    /**
     * Returns a context whose resources are adjusted to a new, default-constructed Configuration.
     */
    public static Context createDefaultConfigContext(Context context) {
        Configuration config = new Configuration();
        return context.createConfigurationContext(config);
    }
}
