package com.evtanix.optimize;

/**
 * A value handed to a page when it is shown; type tells what the value is.
 */
public class RuntimeParam {

	final int type;
	Object value;

	public RuntimeParam(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
