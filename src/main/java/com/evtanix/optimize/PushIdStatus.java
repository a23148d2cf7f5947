package com.evtanix.optimize;

/**
 * A push id and its status (0 over the daily cap, 1 received, 2 stored, 3 notified, 4 shown,
 * 5 not shown), waiting for the next heartbeat.
 */
public class PushIdStatus {

	long pushId;
	int status;

	public PushIdStatus(PushService owner) {
	}
}
