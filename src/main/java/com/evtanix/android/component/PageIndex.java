package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * The dots under a pager: one per page, centred across the given width, the current page's dot
 * marked.
 */
public class PageIndex extends LinearLayout {

	public PageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Sets the width to centre in and the number of pages; the first page is current. */
	public void setParam(int width, int count) {
		setMinimumWidth(width);
		removeAllViews();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, margin, margin);
			addView(dot, params);
		}
		notifyPageChanged(0);
	}

	public void notifyPageChanged(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.page_index_current
					: R.drawable.page_index_other);
		}
	}
}
