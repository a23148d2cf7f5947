package com.evtanix.optimize;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.ZixunZhongxinSW;

/**
 * Client of the 资讯中心 page's web view: a page that finishes loading has its address stored through
 * the page's handler; a page that fails to load shows the page's dialog.
 */
public class ZixunWebViewClient extends WebViewClient {

	final ZixunZhongxinSW page;

	public ZixunWebViewClient(ZixunZhongxinSW page) {
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ZixunZhongxinSW.getHandler(page).obtainMessage(2, url).sendToTarget();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		page.showErrorDialog(description);
	}
}
