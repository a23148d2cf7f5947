package com.evtanix.optimize;

/**
 * Told the price of the level tapped in the five-level quote view.
 */
public interface StockWDMMSelectChangeListener {

	void notifySelectPrice(String price);
}
