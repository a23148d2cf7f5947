/*
 * A browser client that keeps every behaviour of ZhenguBrowserWebViewClient and, like its parent,
 * handles any SSL error by cancelling the load.
 */
package com.evtanix.optimize;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evtanix.android.component.ZhenguBrowser;

public class IgnoreSslWebViewClient extends ZhenguBrowserWebViewClient{

	final ZhenguBrowser browser;
	
	public IgnoreSslWebViewClient(ZhenguBrowser browser) {
		super(browser);
		this.browser = browser;
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
}
