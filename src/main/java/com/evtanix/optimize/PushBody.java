/*
 * Gives access by index to a push message's items; getItem casts, so the list must hold only
 * PushItem objects.
 */
package com.evtanix.optimize;

import java.util.List;

/**
 * The items of a push message.
 */
public class PushBody {

	private final List items;

	public PushBody(List items) {
		this.items = items;
	}

	public int getItemCount() {
		return items.size();
	}

	public PushItem getItem(int index) {
		return (PushItem) items.get(index);
	}
}
