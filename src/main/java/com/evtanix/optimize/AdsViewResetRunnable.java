package com.evtanix.optimize;

import com.evtanix.android.component.NewsTouTiaoAdsView;

/**
 * Restarts the banner's auto-scroll from now when the finger leaves it.
 */
public class AdsViewResetRunnable implements Runnable {

	final NewsTouTiaoAdsView view;

	public AdsViewResetRunnable(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.removeTask();
		view.iteratorviews();
	}
}
