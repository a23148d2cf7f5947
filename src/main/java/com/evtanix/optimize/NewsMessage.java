/*
 * Holds one news item as plain fields that are set one by one through setters, and it is
 * serializable with a fixed serialVersionUID.
 */
package com.evtanix.optimize;

import java.io.Serializable;

/**
 * A news item: what a news push carries and what the news list shows.
 */
public class NewsMessage implements Serializable {

	/**
	 * A fixed value lets stored items still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String source;
	private String cv;
	private String it;
	private String ext;
	private int read;
	private long createTime;

	/**
	 * NewsManager.update matches items by this id and replaces an item with the same id; a null id
	 * never matches.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public String getIt() {
		return it;
	}

	public void setIt(String it) {
		this.it = it;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
