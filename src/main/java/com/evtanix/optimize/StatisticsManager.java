package com.evtanix.optimize;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts what the user opens, in the preferences file "statistics", for the stats upload.
 */
public class StatisticsManager {

	private final Context context;

	StatisticsManager(Context context) {
		this.context = context;
	}

	/** Counts one action (1: opened) on the pushed message of this seq. */
	public void record(String seq, int action) {
		SharedPreferences sp = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
		String key = "push_" + seq + "_" + action;
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
	}
}
