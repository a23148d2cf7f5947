package com.evtanix.plat.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.evtanix.optimize.PushService;

/**
 * The app's background service, started by Hexin; others reach its context through getInstance.
 * It runs the push service: init and start on create, a heartbeat on each alarm.
 */
public class CommunicationService extends Service {

	private static CommunicationService instance;

	public static CommunicationService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PushService.getInstance().init(this);
		PushService.getInstance().startPush();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("pushservice_heartbeat")) {
			PushService.getInstance().sendHeartbeat(false);
		}
		return START_STICKY;
	}

	/** The link's manager: the device's connectivity manager, which tells whether a network is up. */
	public ConnectivityManager getSocketManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The active network connection, or null without one. */
	public NetworkInfo getConnection() {
		return getSocketManager().getActiveNetworkInfo();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
