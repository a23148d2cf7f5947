package com.evtanix.optimize;

/**
 * Whether the address a browser was opened on has loaded; a load error marks it unfinished.
 */
public class BrowserAdHelper {

	private boolean finishLoadADURL = true;

	public void setFinishLoadADURL(boolean finished) {
		finishLoadADURL = finished;
	}

	public boolean isFinishLoadADURL() {
		return finishLoadADURL;
	}
}
