package com.evtanix.optimize;

/**
 * Told when a push arrives while the app is in front, so that a message list can refresh.
 */
public interface PushListener {

	void notityPushUpdate();
}
