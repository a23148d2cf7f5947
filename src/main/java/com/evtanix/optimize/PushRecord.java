/*
 * Holds one message's values, each set once by the constructor and read through getters. pushId
 * and seq are text and importance and type are ints, which match the push_message columns they
 * fill.
 */
package com.evtanix.optimize;

/**
 * A message that the message centre saves into push_message.
 */
public class PushRecord {

	private final String pushId;
	private final String content;
	private final String stockCode;
	private final String seq;
	private final int importance;
	private final int type;

	public PushRecord(String pushId, String content, String stockCode, String seq, int importance, int type) {
		this.pushId = pushId;
		this.content = content;
		this.stockCode = stockCode;
		this.seq = seq;
		this.importance = importance;
		this.type = type;
	}

	public String getPushId() {
		return pushId;
	}

	public String getContent() {
		return content;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getSeq() {
		return seq;
	}

	public int getImportance() {
		return importance;
	}

	public int getType() {
		return type;
	}
}
