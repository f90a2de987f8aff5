package com.dorreno.ipm.request;

import com.dorreno.ipm.config.ServerUrls;

import app.http.ResponseCallback;

import org.json.JSONObject;

/**
 * Reads one config value by key. Errors and failures are not reported.
 */
public class GetValueRequest extends BaseRequest {

	public interface ValueCallback {
		void onSuccess(String value);
	}

	public GetValueRequest() {
		url = ServerUrls.configUrl;
	}

	public void fetchValue(final String key, final ValueCallback valueCallback) {
		setCallback(new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				valueCallback.onSuccess(jsonObject.optString(key));
			}

			@Override
			public void onError(int err) {
			}

			@Override
			public void onFailure(String msg) {
			}
		});
		addParam("key", key);
		enqueue(null);
	}
}
