package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * @return ConnectivityManager.TYPE_WIFI, TYPE_MOBILE and so on; -1 without a connection
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/**
	 * Tells the user when there is no connection.
	 */
	public static boolean checkNetwork(Context context) {
		if (isConnected(context)) {
			return true;
		}
		ToastHelper.showShortToastRes(R.string.toast_network_unavailable);
		return false;
	}
}
