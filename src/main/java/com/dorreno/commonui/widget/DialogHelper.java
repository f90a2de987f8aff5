package com.dorreno.commonui.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The loading dialog of one activity: each show call reuses the same dialog and replaces its
 * message, cancel rule and cancel listener.
 */
public class DialogHelper {

    private final Context context;
    private LoadingDialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    private LoadingDialog show(CharSequence message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public DialogHandle showLoading(int msgId) {
        return show(context.getString(msgId), false, null);
    }

    public DialogHandle showLoadingMessage(String message) {
        return show(message, false, null);
    }

    /**
     * Shows the progress in percent in the message line.
     */
    public DialogHandle showProgress(int progress) {
        return show(progress + "%", false, null);
    }

    public DialogHandle showDialogWithId(int msgId, boolean cancelable) {
        return show(context.getString(msgId), cancelable, null);
    }

    public DialogHandle showDialogMessage(String message) {
        return show(message, false, null);
    }

    public DialogHandle showDialogWithOptions(boolean cancelable, DialogInterface.OnCancelListener listener) {
        return show(null, cancelable, listener);
    }

    public DialogHandle showDefaultDialog() {
        return show(null, false, null);
    }

    public DialogHandle showCancelableDialog(DialogInterface.OnCancelListener listener) {
        return show(null, true, listener);
    }

    public DialogHandle showCancelableLoading(boolean cancelable) {
        return show(null, cancelable, null);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
