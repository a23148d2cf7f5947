package com.evtanix.optimize;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.component.ZhenguBrowser;

import java.util.HashMap;
import java.util.List;

/**
 * What a page asks of the app through its addresses. An address of the client scheme,
 * client://PAGEID[/VALUE..][?callback=JSFUNCTION], names an action: its values go to the
 * UrlHandler, and the JS function, if named, is called once the next page finishes (a followed
 * link sets the first callback, a loaded resource the second).
 */
public class JsHelper {

	public static final String SCHEME = "client";

	private boolean firstPending;
	private String firstCallback;
	private boolean secondPending;
	private String secondCallback;

	/**
	 * A client-scheme address runs its action; any other address loads in the browser when
	 * loadOthers is set, with the browser's extra headers.
	 */
	public void handleUrl(WebView view, String url, ZhenguBrowser browser, UrlHandler handler, Activity activity, HashMap extraHeaders, boolean loadOthers) {
		Uri uri = Uri.parse(url);
		if (SCHEME.equals(uri.getScheme())) {
			String callback = runAction(uri, handler, activity);
			if (callback != null) {
				firstCallback = callback;
				firstPending = true;
			}
		} else if (loadOthers) {
			browser.url = url;
			view.loadUrl(url, extraHeaders);
		}
	}

	/** Takes the client-scheme resources, running their action; returns whether it took the resource. */
	public boolean handleResource(WebView view, Context context, String url, UrlHandler handler) {
		Uri uri = Uri.parse(url);
		if (!SCHEME.equals(uri.getScheme())) {
			return false;
		}
		String callback = runAction(uri, handler, context);
		if (callback != null) {
			secondCallback = callback;
			secondPending = true;
		}
		return true;
	}

	/** Hands the address's page id and values to the handler; returns the callback it names. */
	private String runAction(Uri uri, UrlHandler handler, Context context) {
		String page = uri.getHost();
		if (TextUtils.isEmpty(page) || !TextUtils.isDigitsOnly(page)) {
			Logger.error("JsHelper", "no page id in " + uri);
			return null;
		}
		List segments = uri.getPathSegments();
		String[] value = new String[segments.size() + 1];
		value[0] = page;
		for (int i = 0; i < segments.size(); i++) {
			value[i + 1] = (String) segments.get(i);
		}
		handler.handleUrlScheme(uri.toString(), value, context);
		return uri.getQueryParameter("callback");
	}

	public boolean isFirstPending() {
		return firstPending;
	}

	public String getFirstCallback() {
		return firstCallback;
	}

	public void setFirstPending(boolean pending) {
		firstPending = pending;
	}

	public boolean isSecondPending() {
		return secondPending;
	}

	public String getSecondCallback() {
		return secondCallback;
	}

	public void setSecondPending(boolean pending) {
		secondPending = pending;
	}
}
