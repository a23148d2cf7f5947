package com.evtanix.optimize;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * Client of the option-permission page's web view: links in a step's content open inside it. A
 * link followed on the first step makes the next back reload that step's content.
 */
public class AuthWebViewClient extends WebViewClient {

	final StockOptionAuthToSimulation page;

	public AuthWebViewClient(StockOptionAuthToSimulation page) {
		this.page = page;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (StockOptionAuthToSimulation.getStep(page) == 0) {
			StockOptionAuthToSimulation.setReloadPending(page, true);
		}
		return false;
	}
}
