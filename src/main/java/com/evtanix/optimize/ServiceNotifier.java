/*
 * Static helpers that put the running CommunicationService into the foreground or take it out;
 * when there is no instance, both return without doing anything.
 */
package com.evtanix.optimize;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * Keeps CommunicationService in the foreground while the push service runs, with a notification
 * that opens the app.
 */
public final class ServiceNotifier {

	private ServiceNotifier() {
	}

	public static void startForeground(PushService pushService, int id) {
		CommunicationService service = CommunicationService.getInstance();
		if (service == null) {
			return;
		}
		String title = service.getString(R.string.push_notification_title);
		String text = service.getString(R.string.push_service_running);
		Notification notification = new Notification(R.drawable.icon_push_notify, text, System.currentTimeMillis());
		// The id is used as the request code of the PendingIntent, and tapping the notification
		// opens Hexin.
		PendingIntent open = PendingIntent.getActivity(service, id, new Intent(service, Hexin.class), 0);
		notification.setLatestEventInfo(service, title, text, open);
		service.startForeground(id, notification);
	}

	/**
	 * The id is unused here; stopForeground(true) also removes the notification that
	 * startForeground posted.
	 */
	public static void stopForeground(int id) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.stopForeground(true);
		}
	}
}
