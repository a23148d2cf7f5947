/*
 * A serializable pair of display name and stock code; the code is final once built, while the name
 * field stays writable within the package.
 */
package com.evtanix.optimize;

import java.io.Serializable;

/**
 * A stock: its name and code.
 */
public class StockInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	final String code;

	public StockInfo(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
