package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.NewsTouTiaoAdsView;

import java.util.ArrayList;

/**
 * The banner's UI-thread handler: message 1 closes the WeChat progress dialog, message 2 carries an
 * ad list (cached or fetched) to show.
 */
public class AdsViewHandler extends Handler {

	final NewsTouTiaoAdsView view;

	public AdsViewHandler(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			NewsTouTiaoAdsView.accessDismissWeixinProgress(view);
			break;
		case 2:
			ArrayList list = NewsTouTiaoAdsView.accessSetDataList(view, (ArrayList) msg.obj);
			NewsTouTiaoAdsView.accessSetDataAndNotifyViewChanged(view, list);
			break;
		}
	}
}
