package com.evtanix.optimize;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.NewsTouTiaoAdsView;

/**
 * A touch on the banner's pager stops its auto-scroll; lifting or cancelling the touch restarts it.
 * The touch itself goes on to the pager.
 */
public class AdsViewPagerTouchListener implements View.OnTouchListener {

	final NewsTouTiaoAdsView view;

	public AdsViewPagerTouchListener(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Handler handler = NewsTouTiaoAdsView.accessHandler(view);
		if (handler == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			handler.post(NewsTouTiaoAdsView.accessStopRunnable(view));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.post(NewsTouTiaoAdsView.accessResetRunnable(view));
			break;
		}
		return false;
	}
}
