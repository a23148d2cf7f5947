package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.List;

/**
 * The news items that arrived by push, newest first, one per id, and how many are unread.
 */
public final class NewsManager {

	private static NewsManager instance;

	private final List news = new ArrayList();
	private int unreadCount;

	private NewsManager() {
	}

	public static synchronized NewsManager getInstance() {
		if (instance == null) {
			instance = new NewsManager();
		}
		return instance;
	}

	/** Puts the item first, replacing an item of the same id; an unread one raises the count. */
	public synchronized void update(NewsMessage message, boolean unread) {
		if (message == null) {
			return;
		}
		for (int i = 0; i < news.size(); i++) {
			String id = ((NewsMessage) news.get(i)).getId();
			if (id != null && id.equals(message.getId())) {
				news.remove(i);
				break;
			}
		}
		news.add(0, message);
		if (unread) {
			unreadCount++;
		}
	}
}
