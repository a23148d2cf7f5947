package com.evtanix.optimize;

/**
 * One attribute of a push packet: its id and its bytes.
 */
public class PushAttribute {

	final int id;
	final byte[] value;

	public PushAttribute(int id, byte[] value) {
		this.id = id;
		this.value = value;
	}
}
