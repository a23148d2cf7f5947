package com.evtanix.optimize;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * The app's pool for background and delayed work.
 */
public final class ThreadPoolUtils {

	private static final ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(2);

	private ThreadPoolUtils() {
	}

	public static ScheduledExecutorService getScheduledPool() {
		return scheduledPool;
	}

	/** Cancels the task; a running one is interrupted when the flag says so. */
	public static void cancel(ScheduledFuture future, boolean mayInterrupt) {
		if (future != null) {
			future.cancel(mayInterrupt);
		}
	}
}
