package com.evtanix.plat.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started by Hexin; others reach its context through getInstance.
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
