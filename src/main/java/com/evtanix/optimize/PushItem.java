package com.evtanix.optimize;

/**
 * One pushed item: its push id, sync type (0, 1, 3 stock messages, 2 news), content type (0 plain,
 * 1 "text\0seq", 2 news JSON), content, stock code and importance.
 */
public class PushItem {

	private final long pushId;
	private final int syncType;
	private final int contentType;
	private final String content;
	private final String stockCode;
	private final int importance;

	public PushItem(long pushId, int syncType, int contentType, String content, String stockCode, int importance) {
		this.pushId = pushId;
		this.syncType = syncType;
		this.contentType = contentType;
		this.content = content;
		this.stockCode = stockCode;
		this.importance = importance;
	}

	public long getPushId() {
		return pushId;
	}

	public int getSyncType() {
		return syncType;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public String getStockCode() {
		return stockCode;
	}

	public int getImportance() {
		return importance;
	}
}
