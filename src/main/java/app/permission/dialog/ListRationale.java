package app.permission.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.g_2;
import com.yanzhenjie.permission.h_2;
import com.yanzhenjie.permission.m.f_2;

import f.d.res.AppStrings;
import com.android.IPM.R;

import java.util.List;

/**
 * Rationale for runtime permissions. The requested permissions are turned into readable names, one
 * per line. Proceed lets the request continue through the executor. Cancel stops it.
 */
public final class ListRationale implements g_2<List<String>> {

    @Override
    public void a(Context context, List<String> data, final h_2 executor) {
        List<String> permissionNames = f_2.a(context, data);
        // The names are joined with newlines, so each permission gets its own line in the message.
        String message = context.getString(AppStrings.permissionRationaleMessage, TextUtils.join("\n", permissionNames));
        androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(context, R.style.MyTheme_AlertDialog);
        builder.d(false);
        builder.g(message);
        builder.j(AppStrings.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executor.execute();
            }
        });
        builder.h(AppStrings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executor.cancel();
            }
        });
        builder.m();
    }
}
