package com.evtanix.optimize;

import java.io.Serializable;

/**
 * One ad of the news banner, as the ad list gives it: its type (0 web page, 4 WeChat), the page it
 * opens, its image, its time window in seconds and its stat parameter; or a headline story: its
 * title, page and image. Serializable, so that the banner can keep the list in its cache file.
 */
public class NewsAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String url;
	private final String imgUrl;
	private final String startTime;
	private final String endTime;
	private final String statParam;
	private final String title;

	public NewsAd(String type, String url, String imgUrl, String startTime, String endTime, String statParam, String title) {
		this.type = type;
		this.url = url;
		this.imgUrl = imgUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.statParam = statParam;
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatParam() {
		return statParam;
	}

	/** The title, which a row of the headline list shows. */
	@Override
	public String toString() {
		return title;
	}
}
