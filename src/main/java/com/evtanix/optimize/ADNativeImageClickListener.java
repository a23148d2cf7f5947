/*
 * Handles a tap on an ad whose image is a local file. The target link is rebuilt from the file
 * name and then routed like a remote ad: to the papers' href listener if one is set, otherwise to
 * an AppCore page action with a statistics entry.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;

import java.io.File;

public class ADNativeImageClickListener implements View.OnClickListener
{
	final ADViewPapers papers;
	final ADImagePath path;

	public ADNativeImageClickListener(ADViewPapers papers, ADImagePath path)
	{
		this.papers = papers;
		this.path = path;
	}

	public void onClick(View v)
	{
		File file = new File(this.path.nativePath);
		String link = null;
		// the link is kept in the file name after '#', with '_' standing for '/'
		if ((file != null) && (file.exists()))
			link = file.getName().split("#")[1].replaceAll("_", "/");
		// A file that does not exist leaves link null, so the tap does nothing.
		if (link == null)
			return;
		if (this.papers.mAdHrefListener != null) {
			// The href listener receives the path object, not the decoded link.
			this.papers.mAdHrefListener.onAdHrefForward(this.path);
		} else {
			PageAction request = new PageAction(1, 2710);
			request.setParam(new ActionParam(0, link));
			AppCore.executeAction(request);
			StatisticsManager.getInstance(this.papers.getContext()).log("001205", "广告位", AdStatConstants.positions[0]);
		}
	}
}
