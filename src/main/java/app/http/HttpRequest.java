/*
 * Builds an OkHttp request from a URL plus accumulated headers and parameters, runs it
 * synchronously, and passes the parsed JSON body to onResponse or a failure message to the
 * callback. execute merges provideHeaders and provideParams into the instance maps. It encodes
 * parameters as a query string for GET or a form body for POST, then picks the normal or
 * long-timeout client. Both clients share one disk cache and are built once when the class loads.
 * Calls are also recorded under the caller's tag, so cancelByTag can stop the still-reachable
 * calls started with that tag, while cancel stops only the call this instance is running.
 */
package app.http;

import android.text.TextUtils;

import f.d.a.util.LocaleInfo;
import app.task.AppExecutors;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.dorreno.commontools.base.ToastHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {


	/**
	 * When this is null or empty, execute returns at once without reporting anything. The query
	 * string is appended to a local copy, so this field stays unchanged.
	 */
	protected String url;
	/**
	 * Assigned only while execute runs and reset to null in its finally block, so cancel has an
	 * effect only during that window.
	 */
	protected Call call;
	protected ResponseCallback callback;
	/**
	 * Entries persist across executions until clearParams; putting an existing key overwrites its
	 * value.
	 */
	protected Map<String, String> params = new HashMap<>();
	protected Map<String, String> headers = new HashMap<>();
	protected HttpMethod method = HttpMethod.POST;
	protected boolean longTimeout = false;

	/**
	 * Tags are held weakly as keys, so a tag's list is dropped once the tag is garbage collected.
	 * Calls are weakly referenced, so finished calls can be collected too.
	 */
	private static final WeakHashMap<Object, List<WeakReference<Call>>> callsByTag = new WeakHashMap<>();
	private static OkHttpClient client;
	private static OkHttpClient longClient;
	private static Cache cache;

	static {
		initClients();
	}

	/**
	 * A leading byte-order mark would otherwise be the first character JSONObject sees.
	 */
	private static String stripBom(String s) {
		return (s != null && s.startsWith("\uFEFF")) ? s.substring(1) : s;
	}

	/**
	 * Java requires every platform to support UTF-8, so the wrapping RuntimeException is not
	 * expected in practice.
	 */
	private static String encodeQuery(String s) {
		if (s == null) return null;
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private void registerCall(final Call call, final Object tag) {
		// Untagged calls are not tracked and can be stopped only through cancel on the owning
		// instance.
		if (tag == null) return;

		List<WeakReference<Call>> calls;
		synchronized (callsByTag) {
			calls = callsByTag.get(tag);
			if (calls == null) {
				calls = Collections.synchronizedList(new LinkedList<WeakReference<Call>>());
				callsByTag.put(tag, calls);
			}
		}

		// Entries whose call was collected or already cancelled are pruned before adding. This
		// keeps a long-lived tag's list from growing with every request.
		Iterator<WeakReference<Call>> iterator = calls.iterator();
		while (iterator.hasNext()) {
			WeakReference<Call> c = iterator.next();
			Call ca = c.get();
			if (ca == null || ca.isCanceled()) {
				iterator.remove();
			}
		}
		calls.add(new WeakReference<>(call));
	}

	public static void cancelByTag(Object tag) {
		List<WeakReference<Call>> calls;
		synchronized (callsByTag) {
			// The list is removed before cancelling, so calls registered later with the same tag
			// start a fresh list and are not cancelled.
			calls = callsByTag.remove(tag);
		}
		if (calls != null) {
			for (WeakReference<Call> c : calls) {
				Call ca = c.get();
				if (ca != null) {
					ca.cancel();
				}
			}
		}
	}

	private static void createCache() {
		File httpCacheDir = new File(ToastHelper.getApplication().getCacheDir(), "HttpCache");
		// The cache lives in HttpCache under the app cache directory and is capped at 10 * 1024 *
		// 1024 = 10,485,760 bytes.
		cache = new Cache(httpCacheDir, 10 * 1024 * 1024);
	}

	private static void initClients() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(8000, TimeUnit.MILLISECONDS);
		builder.readTimeout(10000, TimeUnit.MILLISECONDS);
		builder.writeTimeout(10000, TimeUnit.MILLISECONDS);

		createCache();
		builder.cache(cache);

		// The builder is reused, so order matters. client is built with 10 s read and write
		// timeouts before those are raised. longClient therefore gets 90 s while keeping the 8 s
		// connect timeout and the same cache.
		client = builder.build();
		builder.readTimeout(90000, TimeUnit.MILLISECONDS);
		builder.writeTimeout(90000, TimeUnit.MILLISECONDS);
		longClient = builder.build();
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public void addParams(Map<String, String> _params) {
		if (_params == null) return;
		params.putAll(_params);
	}

	public void addHeaders(Map<String, String> _headers) {
		if (_headers == null) return;
		headers.putAll(_headers);
	}

	public void cancel() {
		Call call = this.call;
		if (call != null) {
			call.cancel();
		}
	}

	protected Map<String, String> provideParams() {
		return null;
	}

	protected Map<String, String> provideHeaders() {
		throw null;
	}

	protected void onResponse(JSONObject object) {
		throw null;
	}

	public void execute(final Object tag) {
		if (TextUtils.isEmpty(url)) return;

		// These are merged on every execute. Running the same object twice keeps earlier entries,
		// and newer values overwrite matching keys.
		addHeaders(provideHeaders());
		addParams(provideParams());

		String error = "服务器请求失败";

		Headers.Builder hBuilder = new Headers.Builder();
		// Headers with null or empty values are skipped.
		for (String key : headers.keySet()) {
			String value = headers.get(key);
			if (!TextUtils.isEmpty(value)) hBuilder.add(key, value);
		}
		Headers hds = hBuilder.build();
		FormBody.Builder pBuilder;
		Request.Builder builder;
		Request request = null;
		// Appending to a local copy keeps a second execute from adding another query string to the
		// one already built.
		String url = this.url;
		if (method == HttpMethod.GET) {
			// Entries are URL-encoded and joined in HashMap order. For example, {a=1, b=2} gives
			// url?a=1&b=2. Empty values are kept, unlike the POST branch.
			if (params.size() > 0) {
				List<String> ps = new ArrayList<>();
				for (Map.Entry<String, String> entry : params.entrySet())
					ps.add(encodeQuery(entry.getKey()) + "=" + encodeQuery(entry.getValue()));
				url += "?" + StringUtils.join(ps.iterator(), "&");
			}
			builder = new Request.Builder().tag(tag).url(url);
			request = builder.headers(hds).build();
		} else if (method == HttpMethod.POST) {
			pBuilder = new FormBody.Builder();
			// Null or empty values are left out of the form body, so {a=1, b=""} sends only a=1.
			for (String key : params.keySet()) {
				String value = params.get(key);
				if (!TextUtils.isEmpty(value)) pBuilder.add(key, value);
			}
			FormBody pms = pBuilder.build();
			builder = new Request.Builder().tag(tag).url(url).post(pms);
			request = builder.headers(hds).build();
		}

		// This is reached only when method matches neither branch, for example when it is null.
		if (request == null) {
			callback.onFailure("创建请求失败");
			return;
		}

		// When the device is offline, this is reported through onFailure without creating a call.
		if (NetworkUtils.isConnected(ToastHelper.getApplication())) {

			try {
				try {

					call = longTimeout ? longClient.newCall(request) : client.newCall(request);
					registerCall(call, tag);

					// Blocks the current thread until the response arrives or a timeout elapses;
					// enqueue moves this work onto AppExecutors.
					ResponseBody h = call.execute().body();
					String response = h != null ? stripBom(h.string()) : null;

					// A missing or empty body is reported with the default failure message.
					if (TextUtils.isEmpty(response)) {
						this.callback.onFailure(error);
						return;
					}

					onResponse(new JSONObject(response));
					return;
				} catch (JSONException e) {
					// A body that is not valid JSON switches to the parse-failure message. Any
					// other exception, including I/O errors and cancellation, keeps the default
					// message; both paths then reach the onFailure call below.
					error = "数据解析失败";
				} catch (Exception e) {
					if (LocaleInfo.debugLog)
						e.printStackTrace();
				}

				this.callback.onFailure(error);
			} finally {
				// Runs after every outcome, including the early returns, so cancel never targets a
				// finished call.
				call = null;
			}
		} else {
			this.callback.onFailure("网络未连接");
		}
	}

	public void enqueue(final Object tag) {
		// The same tag goes both to the executor and, through execute, to the request and call
		// registry.
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				execute(tag);
			}
		}, tag);
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public void clearParams() {
		params.clear();
	}

	public void setLongTimeout(boolean longTimeout) {
		this.longTimeout = longTimeout;
	}

}
