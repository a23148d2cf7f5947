package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evtanix.optimize.PushService;

/**
 * Watches connectivity: when the network comes back after a loss, the push service sends a
 * heartbeat, with the reconnect flag given at registration.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static ConnectionChangeReceiver registered;
	private static Context registeredContext;

	private final boolean reconnect;
	private boolean lost;

	private ConnectionChangeReceiver(boolean reconnect) {
		this.reconnect = reconnect;
	}

	/** Registers one receiver; a new registration replaces the earlier one. */
	public static synchronized void register(Context context, boolean reconnect) {
		if (registered != null) {
			try {
				registeredContext.unregisterReceiver(registered);
			} catch (IllegalArgumentException e) {
			}
		}
		registered = new ConnectionChangeReceiver(reconnect);
		registeredContext = context;
		context.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			lost = true;
		} else if (lost) {
			lost = false;
			PushService.getInstance().sendHeartbeat(reconnect);
		}
	}
}
