package com.evtanix.optimize;

/**
 * A navigation: open the page with the given id, or go back when no page id is given.
 */
public class PageAction {

	public static final int NO_PAGE = -1;

	final int frameType;
	private final int pageId;
	private ActionParam param;
	private ActionData data;

	public PageAction(int frameType) {
		this(frameType, NO_PAGE);
	}

	public PageAction(int frameType, int pageId) {
		this.frameType = frameType;
		this.pageId = pageId;
	}

	public void setParam(ActionParam param) {
		this.param = param;
	}

	public ActionParam getParam() {
		return param;
	}

	public int getPageId() {
		return pageId;
	}

	public void setData(ActionData data) {
		this.data = data;
	}
}
