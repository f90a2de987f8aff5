package com.dorreno.commonui.widget;

import android.app.Activity;

import com.dorreno.commontools.base.BaseApplication;

/**
 * The application of these tests, as long as the manifest names none: the layer reaches it
 * through ToastHelper.getApplication().
 */
public class UiTestApp extends BaseApplication {
    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return Activity.class;
    }
}
