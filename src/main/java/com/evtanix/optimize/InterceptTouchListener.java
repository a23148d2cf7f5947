package com.evtanix.optimize;

import android.view.MotionEvent;

/**
 * A view inside a ViewScroller that keeps some touches for itself: the scroller leaves a touch to
 * its children when the listener says so.
 */
public interface InterceptTouchListener {

	boolean isNeedInterceptTouchEvent(MotionEvent evt);
}
