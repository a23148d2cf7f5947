/*
 * A lazily created singleton that holds one PushSettingsStore, so every caller shares the same
 * store.
 */
package com.evtanix.optimize;

/**
 * Gives the store of the push settings.
 */
public final class PushSettingsProvider {

	private static PushSettingsProvider instance;

	private final PushSettingsStore store = new PushSettingsStore();

	private PushSettingsProvider() {
	}

	/**
	 * It is synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized PushSettingsProvider getInstance() {
		if (instance == null) {
			instance = new PushSettingsProvider();
		}
		return instance;
	}

	public PushSettingsStore getStore() {
		return store;
	}
}
