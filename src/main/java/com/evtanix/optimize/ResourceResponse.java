package com.evtanix.optimize;

/**
 * A reply that carries raw bytes, such as a page's encoded content.
 */
public class ResourceResponse extends ResponseStruct {

	private final byte[] buffer;

	public ResourceResponse(byte[] buffer) {
		this.buffer = buffer;
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
