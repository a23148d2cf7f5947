package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.optimize.ZhenguBrowserListClickListener;

/**
 * The diagnosis browser's way to the list of diagnosed stocks: a click opens the list page at the
 * address of the settings key that the layout gives as the view's tag.
 */
public class ZhenguBrowserList extends TextView {

	public ZhenguBrowserList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new ZhenguBrowserListClickListener(this));
	}
}
