package com.evtanix.optimize;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches HTTP content (ad lists and images, analysis lists, notices) from the addresses in the
 * settings. Call it off the main thread.
 */
public final class HttpHelper {

	private static final String TAG = "HttpHelper";

	private HttpHelper() {
	}

	/**
	 * GETs the address with the given headers; the result holds the open body, or is null when the
	 * address cannot be reached or answers an error.
	 */
	public static HttpResult request(String url, Map headers, boolean followRedirects) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(followRedirects);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (headers != null) {
				for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
					Map.Entry header = (Map.Entry) it.next();
					connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
				}
			}
			HttpResult result = new HttpResult(connection.getResponseCode(), connection.getInputStream());
			result.length = connection.getContentLength();
			return result;
		} catch (IOException e) {
			Logger.error(TAG, "cannot fetch " + url + ": " + e.getMessage());
			return null;
		}
	}
}
