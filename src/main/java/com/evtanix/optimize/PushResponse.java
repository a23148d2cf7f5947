package com.evtanix.optimize;

import java.util.List;

/**
 * A push packet from the server: its type (41 for messages), packed version and envelopes.
 */
public class PushResponse extends ResponseStruct {

	private final int type;
	private final int version;
	private final List items;

	public PushResponse(int type, int version, List items) {
		this.type = type;
		this.version = version;
		this.items = items;
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public int getItemCount() {
		return items.size();
	}

	public PushEnvelope getItem(int index) {
		return (PushEnvelope) items.get(index);
	}
}
