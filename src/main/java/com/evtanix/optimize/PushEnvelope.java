package com.evtanix.optimize;

/**
 * One message of a push packet: its header (the sender) and its body.
 */
public class PushEnvelope {

	private final String header;
	private final PushBody body;

	public PushEnvelope(String header, PushBody body) {
		this.header = header;
		this.body = body;
	}

	public String getHeader() {
		return header;
	}

	public PushBody getBody() {
		return body;
	}
}
