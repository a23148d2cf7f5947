package com.evtanix.optimize;

import android.content.Context;

/**
 * Runs the action that a client-scheme address names; JsHelper hands such addresses to it.
 */
public interface UrlHandler {

	void handleUrlScheme(String url, String[] value, Context context);
}
