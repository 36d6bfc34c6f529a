/*
 * Runs blocking HTTP GET and POST calls and returns each response body as UTF-8 text. Each call
 * builds a fresh client through getHttpClient; the public post methods turn a field map into a
 * form or multipart entity, and the private post wraps that entity to report upload progress
 * before execute sends it and shuts the client down.
 */
package com.garsazo.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsazo.App;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls to the app's server. Each request carries the session cookie (garsazoSession) that the
 * last login was given, so the data host knows the member.
 */
public class HttpService {

	/**
	 * Told the upload size once, then the running byte count as the body is written, on the thread
	 * that sends it.
	 */
	public interface ProgressListener {
		void totalSize(long size);

		void transferred(long num);
	}

	/**
	 * False when there is no active network, as well as when one exists but is not connected.
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				// Read at send time, so a cookie set after the client was built still applies;
				// without a cookie the header is left off.
				Cookie session = App.getInstance().getAuthCookie();
				if (session != null) {
					request.addHeader("Cookie", session.getName() + "=" + session.getValue());
				}
			}
		});
		return httpClient;
	}

	public static String get(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/**
	 * Posts the fields form-encoded. A null value is left out; a list value is sent once per item.
	 */
	public static String post(String url, Map<String, Object> params, ProgressListener progressListener) throws IOException {
		// Example: {tags=[a, b], id=5} gives tags=a, tags=b, id=5, in the map's own iteration
		// order.
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			for (String value : values(param.getValue())) {
				fields.add(new BasicNameValuePair(param.getKey(), value));
			}
		}
		return post(url, new UrlEncodedFormEntity(fields, "UTF-8"), progressListener);
	}

	/**
	 * Posts the fields and the files as multipart/form-data, each file as a part named "files[]".
	 */
	public static String post(String url, Map<String, Object> params, List<File> files, ProgressListener progressListener) throws IOException {
		MultipartEntityBuilder form = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			for (String value : values(param.getValue())) {
				form.addTextBody(param.getKey(), value, ContentType.create("text/plain", StandardCharsets.UTF_8));
			}
		}
		// An empty list sends the fields alone.
		for (File file : files) {
			form.addBinaryBody("files[]", file);
		}
		return post(url, form.build(), progressListener);
	}

	private static String post(String url, HttpEntity entity, final ProgressListener progressListener) throws IOException {
		// progressListener must not be null. The length can be negative when the entity does not
		// know it, as the HttpEntity contract allows.
		progressListener.totalSize(entity.getContentLength());
		HttpPost post = new HttpPost(url);
		post.setEntity(new HttpEntityWrapper(entity) {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				super.writeTo(new FilterOutputStream(out) {
					private long sent = 0;

					@Override
					public void write(byte[] bytes, int offset, int length) throws IOException {
						// Writes the block straight through instead of FilterOutputStream's
						// byte-by-byte default, then reports the total so far.
						out.write(bytes, offset, length);
						sent += length;
						progressListener.transferred(sent);
					}
				});
			}
		});
		return execute(post);
	}

	private static String execute(HttpUriRequest request) throws IOException {
		DefaultHttpClient httpClient = getHttpClient();
		try {
			// The status code is not looked at; any body, including an error page, comes back as
			// text.
			return EntityUtils.toString(httpClient.execute(request).getEntity(), "UTF-8");
		} finally {
			// Runs after the body is fully read or the read fails, so each call's connections are
			// released.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String> values(Object value) {
		if (value == null) {
			return Collections.emptyList();
		}
		// List items must be Strings, as the cast is unchecked; any other value goes through
		// toString, so 5 becomes "5".
		return value instanceof List ? (List<String>) value : Collections.singletonList(value.toString());
	}
}
