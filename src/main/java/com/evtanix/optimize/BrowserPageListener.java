package com.evtanix.optimize;

/**
 * Told by a browser when a page has finished loading, with the page's title.
 */
public interface BrowserPageListener {

	void onLoadFinished(String title);
}
