package com.evtanix.optimize;

/**
 * Told when the soft keyboard comes up for a page's field or goes.
 */
public interface KeyboardStateListener {

	void onKeyboardStateChanged(boolean shown);
}
