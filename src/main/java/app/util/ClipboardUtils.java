/*
 * Copies text to the system clipboard, shows a toast with the outcome, and returns whether the
 * copy took place.
 */
package app.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import app.res.ErrorCodes;
import com.dorreno.commontools.base.ToastHelper;

public class ClipboardUtils {

	public static boolean copyResourceText(Context context, int resId) {
		return copyText(context, context.getString(resId));

	}

	public static boolean copyText(Context context, String text) {
		// On API 11 and above the clipboard service is used; on older versions a "not supported"
		// toast is shown and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(text);
			ToastHelper.showShortToastRes(ErrorCodes.copiedToClipboard);
			return true;
		} else {
			ToastHelper.showShortToastRes(ErrorCodes.copyNotSupported);
		}
		return false;
	}
}
