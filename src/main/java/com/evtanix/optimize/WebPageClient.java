package com.evtanix.optimize;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.WebPageSW;

/**
 * Client of a WebPageSW's web view: a page that finishes loading has its address stored through
 * the page's handler; a page that fails to load shows the page's dialog.
 */
public class WebPageClient extends WebViewClient {

	final WebPageSW page;

	public WebPageClient(WebPageSW page) {
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		WebPageSW.getHandler(page).obtainMessage(2, url).sendToTarget();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		page.showErrorDialog(description);
	}
}
