/*
 * Builds and shows toasts with a custom inflated layout, optionally with an icon left of the text.
 * Resource strings are parsed as HTML so their markup is styled. Each method shows the toast at
 * once and also returns it.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.res.ResourceIdsB;
import app.res.ResourceIdsC;

public class ToastUtils {

	public static Toast createToastFromResource(Context context, int resourceId, int duration) {
		// A resource id of 0 or below returns null without showing anything.
		if (resourceId > 0) {
			return createToast(context, Html.fromHtml(context.getString(resourceId)), duration);
		}
		return null;
	}

	public static Toast createToast(Context context, Drawable drawable, CharSequence message, int duration) {
		Toast toast = new Toast(context);
		toast.setDuration(duration);

		View v =
				LayoutInflater.from(context).inflate(ResourceIdsC.resId, null);
		TextView txt = v.findViewById(ResourceIdsB.resId);
		if (drawable != null) {
			// setCompoundDrawables draws with the drawable's current bounds, so the caller sets
			// bounds first or the icon does not appear.
			txt.setCompoundDrawables(drawable, null, null, null);
		}
		txt.setText(message);
		toast.setView(v);
		toast.show();

		return toast;

	}

	public static Toast createToast(Context context, CharSequence message, int duration) {
		return createToast(context, null, message, duration);
	}
}
