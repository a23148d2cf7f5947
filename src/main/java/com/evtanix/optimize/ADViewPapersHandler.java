/*
 * Applies ad results on this handler's thread. Message 105 passes a list of images to the papers.
 * Message 106 shows the default image when a resource id is set and resets lastRequestOPLogoTime
 * to zero.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.ad.ADViewPapers;

import java.util.ArrayList;

public class ADViewPapersHandler extends Handler
{
	final ADViewPapers papers;

	public ADViewPapersHandler(ADViewPapers papers)
	{
		this.papers = papers;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 105:
			this.papers.setImage((ArrayList)msg.obj);
			break;
		case 106:
			if (this.papers.resId != 0)
				this.papers.setDeafaultImage();
			this.papers.lastRequestOPLogoTime = 0L;
			break;
		}
		super.handleMessage(msg);
	}
}
