package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.NewsTouTiaoAdsView;

/**
 * One step of the banner's auto-scroll: the next page, the first after the last, then the next
 * step 3 s later, while the banner wants scrolling.
 */
public class AdsAutoScrollRunnable implements Runnable {

	final NewsTouTiaoAdsView view;

	public AdsAutoScrollRunnable(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		ViewPager pager = NewsTouTiaoAdsView.accessViewPager(view);
		NewsTouTiaoAdsView.ViewPageAdapter adapter = NewsTouTiaoAdsView.accessAdapter(view);
		if (!view.needIterator || pager == null || adapter == null || adapter.getCount() == 0) {
			return;
		}
		int next = (NewsTouTiaoAdsView.accessCurrentIndex(view) + 1) % adapter.getCount();
		pager.setCurrentItem(NewsTouTiaoAdsView.accessSetCurrentIndex(view, next));
		view.iteratorviews();
	}
}
