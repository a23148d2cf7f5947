package com.evtanix.optimize;

import android.os.Bundle;

/**
 * Data that a PageAction hands to the page it opens: its kind and a bundle.
 */
public class ActionData {

	final int type;
	final Bundle bundle;

	public ActionData(int type, Bundle bundle) {
		this.type = type;
		this.bundle = bundle;
	}
}
