/*
 * Rationale for install-package requests from the permission library. It shows a non-cancelable
 * dialog whose text formats installRationaleMessage with the caller's message. Confirming resumes
 * the pending request through the executor, and cancelling aborts it.
 */
package app.permission.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import f.d.res.AppStrings;
import com.android.IPM.R;

import java.io.File;

/**
 * The File argument is not shown in the dialog; only the message given at construction appears.
 */
public class FileRationale implements Rationale<File> {
    private String message;
    public FileRationale(String message) {
        this.message = message;
    }

    @Override
    public void showRationale(final Context context, File data, final RequestExecutor executor) {
        new AlertDialog.Builder(context,R.style.MyTheme_AlertDialog)
                .setCancelable(false)
                .setMessage(context.getString(AppStrings.installRationaleMessage, message))
                .setPositiveButton(AppStrings.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
