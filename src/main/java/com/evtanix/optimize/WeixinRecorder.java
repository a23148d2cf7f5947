package com.evtanix.optimize;

import android.content.Context;

/**
 * Remembers the last time an ad opened WeChat: the ad's type, its page and the time, in the app's
 * preferences "weixin_record".
 */
public class WeixinRecorder {

	private final Context context;

	WeixinRecorder(Context context) {
		this.context = context;
	}

	public void record(int type, int index) {
		context.getSharedPreferences("weixin_record", Context.MODE_PRIVATE).edit().putInt("type", type)
				.putInt("index", index).putLong("time", System.currentTimeMillis()).apply();
	}
}
