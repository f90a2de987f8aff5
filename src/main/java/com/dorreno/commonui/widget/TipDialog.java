package com.dorreno.commonui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.IPM.R;

/**
 * A dialog over a given view. Opened from a service it shows as an overlay window above other
 * apps.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, View contentView) {
        super(context, R.style.dialog_theme);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null && !(context instanceof Activity)) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    /**
     * Dismisses the dialog if it is on screen.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
