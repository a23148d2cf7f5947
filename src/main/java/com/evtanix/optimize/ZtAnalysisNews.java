/*
 * Holds one news entry of an analysis row: id, text, source, time, link url and image url.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ZTAnalysisPage;

public class ZtAnalysisNews
{
	public String id;
	public String text;
	public String source;
	public String time;
	public String url;
	public String imageUrl;

	final ZTAnalysisPage page;

	public ZtAnalysisNews(ZTAnalysisPage page)
	{
		this.page = page;
	}
}
