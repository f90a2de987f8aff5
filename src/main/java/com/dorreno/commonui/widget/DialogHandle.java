package com.dorreno.commonui.widget;

/**
 * What the loading calls of BaseActivity and BaseFragment hand back: the dialog on screen.
 */
public interface DialogHandle {
    void dismiss();
}
