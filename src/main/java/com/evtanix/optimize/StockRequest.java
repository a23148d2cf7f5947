package com.evtanix.optimize;

/**
 * A PageAction that opens a stock's page; the market byte tells the page where the code trades
 * (1 for the code's own market).
 */
public class StockRequest extends PageAction {

	final byte market;

	public StockRequest(int frameType, int pageId, byte market) {
		super(frameType, pageId);
		this.market = market;
	}
}
