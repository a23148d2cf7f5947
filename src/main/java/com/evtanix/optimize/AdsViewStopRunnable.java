package com.evtanix.optimize;

import com.evtanix.android.component.NewsTouTiaoAdsView;

/**
 * Stops the banner's auto-scroll while a finger is on it.
 */
public class AdsViewStopRunnable implements Runnable {

	final NewsTouTiaoAdsView view;

	public AdsViewStopRunnable(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.removeTask();
	}
}
