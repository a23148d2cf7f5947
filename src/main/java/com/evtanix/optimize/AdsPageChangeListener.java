package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.NewsTouTiaoAdsView;
import com.evtanix.android.component.PageIndex;

/**
 * A page shown in the banner, by a swipe or the auto-scroll, becomes its current index and is
 * marked on its page index.
 */
public class AdsPageChangeListener implements ViewPager.OnPageChangeListener {

	final NewsTouTiaoAdsView view;

	public AdsPageChangeListener(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		NewsTouTiaoAdsView.accessSetCurrentIndex(view, position);
		PageIndex pageIndex = NewsTouTiaoAdsView.accessPageIndex(view);
		if (pageIndex != null) {
			pageIndex.notifyPageChanged(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
