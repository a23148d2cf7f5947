package com.evtanix.optimize;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Usage statistics: record counts what the user opens, in the preferences file "statistics"; log
 * writes an event to the app's log and sends it to the address in the setting statistics_url, on
 * the pool.
 */
public class StatisticsManager {

	private static final String TAG = "StatisticsManager";

	private final Context context;

	private StatisticsManager(Context context) {
		this.context = context;
	}

	/** The statistics of the app that the context belongs to. */
	public static StatisticsManager getInstance(Context context) {
		return new StatisticsManager(context.getApplicationContext());
	}

	/** Counts one action (1: opened) on the pushed message of this seq. */
	public void record(String seq, int action) {
		SharedPreferences sp = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
		String key = "push_" + seq + "_" + action;
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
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
