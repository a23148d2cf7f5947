package com.evtanix.optimize;

/**
 * The parameter of a PageAction, handed to the page it opens.
 */
public class ActionParam extends RuntimeParam {

	public ActionParam(int type, Object value) {
		super(type, value);
	}
}
