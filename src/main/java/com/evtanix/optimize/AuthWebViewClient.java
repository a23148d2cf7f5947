package com.evtanix.optimize;

import android.webkit.WebViewClient;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * Client of the option-permission page's web view: links in a step's content open inside it, as
 * WebViewClient does by default.
 */
public class AuthWebViewClient extends WebViewClient {

	final StockOptionAuthToSimulation page;

	public AuthWebViewClient(StockOptionAuthToSimulation page) {
		this.page = page;
	}
}
