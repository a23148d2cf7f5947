package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evtanix.optimize.InterceptTouchListener;

/**
 * A vertical scroller that leaves a touch to its children when its InterceptTouchListener wants
 * that touch, so that a pager inside it keeps its swipes.
 */
public class ViewScroller extends ScrollView {

	private InterceptTouchListener interceptTouchListener;

	public ViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptTouchListener(InterceptTouchListener listener) {
		interceptTouchListener = listener;
	}

	public void removeInterceptTouchListener() {
		interceptTouchListener = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptTouchListener != null && interceptTouchListener.isNeedInterceptTouchEvent(ev)) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
