/*
 * Drives the page lifecycle of a ZhenguBrowser. Load errors in the range -15 to -1 switch to a
 * configured error page. Page start counts the url and may show the progress bar. Page finish
 * notifies the page listener, hides the progress bar, runs pending JavaScript callbacks once each,
 * sends the stock code and name to the page, and counts the url again. Url navigation and resource
 * loads pass through the same JsHelper whose pending flags onPageFinished reads.
 */
package com.evtanix.optimize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.ZhenguBrowser;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class ZhenguBrowserWebViewClient extends WebViewClient implements
		UrlHandler {
	final ZhenguBrowser browser;
	private JsHelper jsHelper = new JsHelper();

	public ZhenguBrowserWebViewClient(ZhenguBrowser browser) {
		this.browser = browser;
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.debug("ZhenguBrowser", "Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl + ",description=" + description);
		// This range matches WebViewClient's ERROR_* codes, from ERROR_TOO_MANY_REQUESTS at -15 to
		// ERROR_UNKNOWN at -1. For example, -2, a host lookup failure, replaces browser.url with
		// the error page url.
		if (errorCode >= -15 && errorCode <= -1) {
			this.browser.url = this.browser.getResources().getString(R.string.webview_requesterror_url);
			this.browser.loadUrl(this.browser.url);
			if (this.browser.getFailedToLoadUrlListener() != null)
				this.browser.adHelper.setFinishLoadADURL(false);
		}
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Every SSL error cancels the load.
		handler.cancel();
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug("ZhenguBrowser", "Browser_onPageFinished:" + url);

		if (this.browser.pageListener != null) {
			this.browser.pageListener.onLoadFinished(this.browser.getPageTitle());
		}

		this.browser.dismissProgressBar();
		this.browser.onPageReady();

		// Each pending callback is called with argument 1 and then cleared, so it runs on only one
		// page finish.
		if (this.jsHelper.isFirstPending()) {
			this.browser.loadUrl("javascript:" + this.jsHelper.getFirstCallback() + "(1)");
			this.jsHelper.setFirstPending(false);
		}
		if (this.jsHelper.isSecondPending()) {
			this.browser.loadUrl("javascript:" + this.jsHelper.getSecondCallback() + "(1)");
			this.jsHelper.setSecondPending(false);
		}

		// Calls the page's setStockPrice only when both the stock code and name are set.
		if ((ZhenguBrowser.getStockCode(this.browser) != null)
				&& (ZhenguBrowser.getStockName(this.browser) != null)) {
			this.browser.loadUrl("javascript:setStockPrice('" + ZhenguBrowser.getStockCode(this.browser) + "','" + ZhenguBrowser.getStockName(this.browser) + "')");
		}

		// Code 10002 is counted on every finish. Code 10001 is counted at page start only when
		// isNeedShowProgressbar is set.
		this.browser.countUrl(url, 10002);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.debug("ZhenguBrowser", "Browser_onPageStarted:" + url);
		if (this.browser.isNeedShowProgressbar) {
			this.browser.countUrl(url, 10001);
			Logger.info("onPageStarted ", "url = " + url);
			// The bar is shown only for a visible web view, and progressDismissed is cleared so
			// the bar counts as showing.
			if (view.isShown()) {
				this.browser.showProgressBar();
				this.browser.progressDismissed = false;
			}
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("ZhenguBrowser", "shouldOverrideUrlLoading==>url" + url);
		this.jsHelper.handleUrl(view, url, this.browser, this, (Activity) this.browser.getContext(), this.browser.extraHeaders, true);

		// Returning true means the WebView never loads the url itself; JsHelper decides what
		// happens to it.
		return true;
	}

	public void handleUrlScheme(String url, String[] value, Context context) {
		this.browser.handleUrlScheme(url, value, context);
	}

	public void onLoadResource(WebView view, String url) {
		Logger.debug("ZhenguBrowser", "onLoadResource==>url" + url);
		// The default handling runs only when JsHelper does not take the resource.
		if (!this.jsHelper.handleResource(view, view.getContext(), url, this))
			super.onLoadResource(view, url);
	}
}
