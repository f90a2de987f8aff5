package com.dorreno.ipm.request;

import android.content.Context;

import com.dorreno.ipm.config.ServerUrls;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.Notify;

import app.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the notices newer than the last fetch and stores them in tbNotify. The server's times are
 * in seconds. silent false also posts the newest unread notice to the status bar. onFinished is
 * called on every outcome.
 */
public class NotifyRequest extends BaseRequest {

	public interface NotifyCallback {
		void onFinished();
	}

	private final Context context;
	private final NotifyCallback notifyCallback;

	public NotifyRequest(Context context) {
		this(context, null);
	}

	public NotifyRequest(Context context, NotifyCallback notifyCallback) {
		this.context = context;
		this.notifyCallback = notifyCallback;
		url = ServerUrls.notifyUrl;
	}

	public void fetchNotifications(boolean silent) {
		prepare(silent);
		enqueue(context);
	}

	/**
	 * The same fetch on the calling thread: the common service runs its fetches one after another,
	 * so each asks only for what is newer than the one before.
	 */
	public void fetchNotificationsNow(boolean silent) {
		prepare(silent);
		execute(context);
	}

	private void prepare(final boolean silent) {
		AppSettings settings = new AppSettings(context);
		setCallback(new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONArray array = jsonObject.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						if (item == null) continue;
						new Notify(item.optLong("time") * 1000, item.optInt("type"), item.optString("comm")).insert();
					}
				}
				Notify.setLastTime();
				if (!silent) {
					Notify.showNotify(context);
				}
				finish();
			}

			@Override
			public void onError(int err) {
				finish();
			}

			@Override
			public void onFailure(String msg) {
				finish();
			}
		});
		addParam("token", settings.getToken());
		addParam("time", String.valueOf(settings.getLastNotifyGetTime() / 1000));
	}

	private void finish() {
		if (notifyCallback != null) {
			notifyCallback.onFinished();
		}
	}
}
