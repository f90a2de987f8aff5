/*
 * Rationale for runtime permission requests: it turns the requested permission strings into
 * readable labels, lists them one per line inside permissionRationaleMessage and shows a
 * non-cancelable dialog. Proceed continues the request through the executor; cancel stops it.
 */
package app.permission.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import f.d.res.AppStrings;
import com.android.IPM.R;

import java.util.List;

public final class ListRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
        // transformText maps permission strings to display names; joined with newlines, two
        // permissions give a two-line list.
        List<String> permissionNames = Permission.transformText(context, data);
        String message = context.getString(AppStrings.permissionRationaleMessage, TextUtils.join("\n", permissionNames));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyTheme_AlertDialog);
        // Non-cancelable, so the request ends only through one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(AppStrings.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executor.execute();
            }
        });
        builder.setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executor.cancel();
            }
        });
        builder.show();
    }
}
