/*
 * Runs one HTTP request per call on a new background thread and hands the result to a
 * RequestListener on the activity's UI thread: the body and headers on any HTTP status, or the
 * message of an IOException. setParams only stores a map. startRequestNetwork encodes that map at
 * once as form text, then appends it to the URL for GET or writes it as the body for any other
 * method. The stored map is the only state shared between calls, so it must be set before each
 * start.
 */
package com.taltefen.limited.waresports;

import android.app.Activity;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request off the main thread and hands the answer back on the activity's UI thread.
 */
public class RequestNetwork {
	
	private HashMap<String, Object> params = new HashMap<>();
	private final Activity activity;
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Type 0, the one the screens use: form fields, in the body of a POST or the query of a GET.
	 */
	public void setParams(HashMap<String, Object> params, int requestType) {
		// Only the reference is kept; the map is read when startRequestNetwork encodes it.
		this.params = params;
	}
	
	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener requestListener) {
		// Encoded here: every caller clears its map as soon as this returns.
		final String form = encode(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean get = method.equals("GET");
					HttpURLConnection connection = (HttpURLConnection) new URL(get && !form.isEmpty() ? url + "?" + form : url).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					if (!get) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					// From status 400 up the error stream is read; when it is null, read returns
					// "". Either way the call ends in onResponse, not onErrorResponse.
					final String body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
					final HashMap<String, Object> headers = new HashMap<>();
					// HttpURLConnection reports the status line under a null key, which is
					// skipped. A header with several values is joined with commas.
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if (header.getKey() != null) {
							headers.put(header.getKey(), TextUtils.join(",", header.getValue()));
						}
					}
					connection.disconnect();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestListener.onResponse(tag, body, headers);
						}
					});
				} catch (final IOException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestListener.onErrorResponse(tag, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Builds key=value pairs joined by '&', both parts URL-encoded as UTF-8, in HashMap iteration
	 * order. Values go through String.valueOf, so a null value becomes "null"; a null or empty map
	 * gives "".
	 */
	private static String encode(HashMap<String, Object> _map) {
		StringBuilder form = new StringBuilder();
		if (_map != null) {
			try {
				for (Map.Entry<String, Object> entry : _map.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			} catch (IOException e) {
				// The UTF-8 charset is always present, so this checked exception is not expected
				// and is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
		return form.toString();
	}
	
	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, closes it, and decodes the
	 * bytes as UTF-8.
	 */
	private static String read(InputStream _in) throws IOException {
		if (_in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = _in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		_in.close();
		return bytes.toString("UTF-8");
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		void onErrorResponse(String tag, String message);
	}
}
