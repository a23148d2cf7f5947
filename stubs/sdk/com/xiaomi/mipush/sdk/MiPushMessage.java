package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push SDK's message class (not the SDK; no registry here serves it), with
 * only the members the app calls: the message's content and whether the SDK has already shown a
 * notification for it.
 */
public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private boolean notified;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}
}
