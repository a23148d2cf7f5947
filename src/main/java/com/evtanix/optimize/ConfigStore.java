package com.evtanix.optimize;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The settings from assets/settings.properties. A system property of the same name overrides a
 * key, so that a run can point the server addresses at this machine.
 */
public class ConfigStore {

	private static final String SETTINGS = "settings.properties";

	private final Properties settings = new Properties();
	private final Context context;

	public ConfigStore(Context context) {
		this.context = context;
		load();
	}

	/** Reads the settings file (again). */
	public void load() {
		try {
			InputStream in = context.getAssets().open(SETTINGS);
			try {
				settings.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.error("ConfigStore", "cannot read " + SETTINGS + ": " + e.getMessage());
		}
	}

	public String getString(String key) {
		return System.getProperty(key, settings.getProperty(key));
	}

	/** The key's whole-number value, or the default when the key is missing or not a number. */
	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
