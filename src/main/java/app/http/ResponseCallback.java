package app.http;

import org.json.JSONObject;

/**
 * Receives request outcomes: parsed JSON, an integer error code, or a message.
 */
public interface ResponseCallback {

	void onSuccess(JSONObject jsonObject);

	void onError(int err);

	void onFailure(String msg);

}
