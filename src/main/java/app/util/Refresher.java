package app.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorreno.commontools.base.ToastHelper;

/**
 * Tells the open screens that the persons changed, as the app's data refresh broadcast does.
 */
public class Refresher {

	public static void refresh() {
		Intent intent = new Intent("com.dorreno.IPM.action.REFRESH_DATA");
		intent.putExtra("extra.DATA_PART", 0);
		LocalBroadcastManager.getInstance(ToastHelper.getApplication()).sendBroadcast(intent);
	}
}
