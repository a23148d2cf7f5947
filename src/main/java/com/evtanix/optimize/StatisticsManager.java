package com.evtanix.optimize;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Usage statistics: log writes an event to the app's log and sends it to the address in the
 * setting statistics_url, on the pool.
 */
public class StatisticsManager {

	private static final String TAG = "StatisticsManager";

	private static StatisticsManager instance;

	private StatisticsManager() {
	}

	public static synchronized StatisticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	public void log(String id, String name, String position) {
		Logger.info(TAG, id + " " + name + " " + position);
		try {
			final String url = AppCore.getConfigStore().getString("statistics_url") + "?id=" + URLEncoder.encode(id, "UTF-8")
					+ "&name=" + URLEncoder.encode(name, "UTF-8") + "&position=" + URLEncoder.encode(position, "UTF-8");
			ThreadPoolUtils.getScheduledPool().execute(new Runnable() {
				public void run() {
					HttpResult result = HttpHelper.request(url, null, true);
					try {
						if (result != null) {
							result.inputStream.close();
						}
					} catch (IOException e) {
						Logger.error(TAG, e.getMessage());
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e.getMessage());
		}
	}
}
