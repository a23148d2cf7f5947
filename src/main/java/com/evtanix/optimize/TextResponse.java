package com.evtanix.optimize;

/**
 * A text reply: its id tells what the server answers, title and content are shown to the user.
 */
public class TextResponse extends ResponseStruct {

	private final int id;
	private final String title;
	private final String content;

	public TextResponse(int id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
