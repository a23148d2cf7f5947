/*
 * Holds one tag label of an analysis row, together with its code, value and ratio.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ZTAnalysisPage;

public class ZtAnalysisTag
{
	public String text;
	public String code;
	public String value;
	public double ratio;

	final ZTAnalysisPage page;

	public ZtAnalysisTag(ZTAnalysisPage page)
	{
		this.page = page;
	}
}
