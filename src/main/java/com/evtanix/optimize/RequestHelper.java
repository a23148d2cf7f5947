package com.evtanix.optimize;

/**
 * The request helper that the margin collateral batch page builds; the page writes its request
 * texts itself and calls nothing on it.
 */
public class RequestHelper {

	public RequestHelper() {
	}
}
