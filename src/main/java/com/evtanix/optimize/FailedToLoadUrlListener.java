package com.evtanix.optimize;

/**
 * Told by a browser, once its request-error page is up, that the address it was opened on failed.
 */
public interface FailedToLoadUrlListener {

	void onFailedToLoadUrl();
}
