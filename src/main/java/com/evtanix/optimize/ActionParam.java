package com.evtanix.optimize;

/**
 * The parameter of a PageAction, handed to the page it opens.
 */
public class ActionParam extends RuntimeParam {

	public ActionParam(int type, Object value) {
		super(type, value);
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Readies a stock value for its page: a StockInfo without a name gets it from the stock table. */
	public void prepare() {
		if (value instanceof StockInfo && ((StockInfo) value).name == null) {
			((StockInfo) value).name = AppCore.getStockName(((StockInfo) value).code);
		}
	}
}
