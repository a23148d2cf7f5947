package com.evtanix.optimize;

/**
 * Click statistics: a stat is one GET to the stat address with the ad's parameter and the action.
 */
public final class StatUtils {

	private static final String TAG = "StatUtils";

	private StatUtils() {
	}

	/** base + "action=N", then the ad's own parameter when it has one. */
	public static String buildStatUrl(String base, String statParam, int action) {
		StringBuilder url = new StringBuilder(base).append("action=").append(action);
		if (statParam != null && statParam.length() > 0) {
			url.append('&').append(statParam);
		}
		return url.toString();
	}

	/** Sends the stat now, or on the pool when wait is false; its answer is not read. */
	public static void sendStat(final String url, boolean wait) {
		Runnable send = new Runnable() {
			public void run() {
				HttpResult result = HttpHelper.request(url, null, true);
				if (result != null) {
					try {
						result.inputStream.close();
					} catch (java.io.IOException e) {
						Logger.error(TAG, e.getMessage());
					}
				}
			}
		};
		if (wait) {
			send.run();
		} else {
			ThreadPoolUtils.getScheduledPool().execute(send);
		}
	}
}
