package com.evtanix.optimize;

import android.webkit.WebViewClient;

import com.evtanix.android.component.qs.huachuang.HuaChuangJinHuiJinRong;

/**
 * Client of the page's browser: links open inside the browser, as WebViewClient does by default.
 */
public class JinHuiJinRongWebViewClient extends WebViewClient {

	final HuaChuangJinHuiJinRong page;

	public JinHuiJinRongWebViewClient(HuaChuangJinHuiJinRong page) {
		this.page = page;
	}
}
