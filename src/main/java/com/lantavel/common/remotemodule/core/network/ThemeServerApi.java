/*
 * Builds a list url from the configured base, the list name, the url-encoded app id and an
 * optional count. It then performs a blocking GET with 8-second connect and read timeouts and
 * parses the whole body as one JSON object.
 */
package com.lantavel.common.remotemodule.core.network;

import android.content.Context;

import com.lantavel.common.utilsmodule.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the theme server's lists (themes, emoji plugins) for an app id. The server address is
 * the THEME_SERVER_URL meta-data. Call off the main thread.
 */
public class ThemeServerApi {
	public static final String LIST_THEMES = "themes";
	public static final String LIST_PLUGINS = "plugins";
	private static final String SERVER_URL_KEY = "THEME_SERVER_URL";
	private static final int TIMEOUT_MS = 8000;

	/** The server address from the THEME_SERVER_URL meta-data, ending in '/'. */
	public static String getServerUrl(Context context) {
		String base = AppUtils.getValueFromMetaData(context, SERVER_URL_KEY, "");
		// A slash is appended when missing so that the list name lands after the base path; an
		// empty meta-data value gives just "/".
		return base.endsWith("/") ? base : base + "/";
	}

	public static JSONObject fetchList(Context context, String list, String appId, int count)
			throws IOException, JSONException {
		String url = getServerUrl(context) + list + "?appid=" + URLEncoder.encode(appId == null ? "" : appId, "UTF-8");
		// A count of 0 or less leaves the parameter out, as the plugin list fetch does by passing
		// 0.
		if (count > 0) {
			url += "&count=" + count;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			int code = conn.getResponseCode();
			// Any status other than 200 becomes an IOException carrying the code, so callers
			// handle it like a network failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
