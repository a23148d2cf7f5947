package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evtanix.optimize.AppCore;

/**
 * The app's web view. A layout gives it, as its tag, the settings key of the address that it
 * loads once inflated.
 */
public class Browser extends WebView {

	public Browser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getTag() != null) {
			loadUrl(AppCore.getConfigStore().getString((String) getTag()));
		}
	}
}
