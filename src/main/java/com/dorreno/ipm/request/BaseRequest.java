package com.dorreno.ipm.request;

import app.http.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * The server answers every script with one JSON object. errno 0, or no errno at all, is success
 * and the whole object goes to onSuccess; any other errno goes to onError.
 */
public abstract class BaseRequest extends HttpRequest {

	@Override
	protected Map<String, String> provideHeaders() {
		return null;
	}

	@Override
	protected void onResponse(JSONObject object) {
		if (callback == null) return;
		int errno = object.optInt("errno", 0);
		if (errno == 0) {
			callback.onSuccess(object);
		} else {
			callback.onError(errno);
		}
	}
}
