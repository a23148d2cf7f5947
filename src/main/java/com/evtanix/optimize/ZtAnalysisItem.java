/*
 * Holds one analysis row: stock name, code and price, a tag list whose elements the adapter casts
 * to ZtAnalysisTag, and one news entry.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ZTAnalysisPage;

import java.util.ArrayList;

public class ZtAnalysisItem
{
	public String stockName;
	public String stockCode;
	public ArrayList tags;
	public ZtAnalysisNews news;
	public double price;

	final ZTAnalysisPage page;

	public ZtAnalysisItem(ZTAnalysisPage page)
	{
		this.page = page;
	}
}
