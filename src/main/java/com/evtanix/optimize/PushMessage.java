package com.evtanix.optimize;

/**
 * A stored push message, a row of push_message.
 */
public class PushMessage {

	int id;
	String content;
	String stockCode;
	String seq;
	int importance;
	int type;
	int flag;
	String time;
	String pushId;

	public PushMessage(PushService owner) {
	}

	public String getContent() {
		return content;
	}

	public String getStockCode() {
		return stockCode;
	}

	/** The server's id of the message: its push id. */
	public String getMsgId() {
		return pushId;
	}

	public String getSeq() {
		return seq;
	}

	public int getType() {
		return type;
	}
}
