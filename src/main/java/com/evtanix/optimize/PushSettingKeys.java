package com.evtanix.optimize;

/**
 * The key under which push_setting.dat flags a new push, when the settings name one.
 */
public class PushSettingKeys {

	private final String key;

	public PushSettingKeys(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
