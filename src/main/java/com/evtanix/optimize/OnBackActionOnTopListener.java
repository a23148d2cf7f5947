package com.evtanix.optimize;

/**
 * Asked first when the back key is pressed; returning true consumes the key.
 */
public interface OnBackActionOnTopListener {

	boolean onBackAction();
}
