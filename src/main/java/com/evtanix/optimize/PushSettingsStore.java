package com.evtanix.optimize;

import android.content.Context;

/**
 * The push settings in push_setting.dat: the push-id statuses ("id:status,...") waiting for the
 * next heartbeat. Without a context nothing is read or written.
 */
public class PushSettingsStore {

	private static final String FILE = "push_setting.dat";
	private static final String PUSH_IDS = "push_ids";

	public String loadPushIds(Context context) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(PUSH_IDS, null);
	}

	public void savePushIds(Context context, String pushIds) {
		if (context != null) {
			context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(PUSH_IDS, pushIds).commit();
		}
	}
}
