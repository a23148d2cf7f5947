package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.RuntimeParam;

/**
 * The app's web view. A layout gives it, as its tag, the settings key of the address that it
 * loads once inflated; as a page's root it loads the address that the page's action carries.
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

	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValue() instanceof String) {
			loadUrl((String) param.getValue());
		}
	}
}
