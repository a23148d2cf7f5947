package com.evtanix.optimize;

import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * The attribute sets that the pages read from their layouts (res/values/attrs.xml).
 */
public final class Styleable {

	/** Attribute 0: the side of the order page, 1 buy, 2 sell. */
	public static final int[] RzrqTransaction = R.styleable.RzrqTransaction;

	private Styleable() {
	}
}
