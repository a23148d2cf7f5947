/*
 * Hosts a Browser web view as a page component with no title bar and the bottom area shown. Once
 * the page has been inflated, onPageFinishInflate finds the Browser and sets its text encoding,
 * wide viewport, overview mode and zoom. It then attaches a JinHuiJinRongWebViewClient and this
 * class as the download listener. A download that starts from an http or https link is handed to
 * the system as a view intent. The other lifecycle and container callbacks do nothing.
 */
package com.evtanix.android.component.qs.huachuang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.ComponentContainerAware;
import com.evtanix.optimize.JinHuiJinRongWebViewClient;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class HuaChuangJinHuiJinRong extends LinearLayout implements DownloadListener, PageComponent, ComponentContainerAware {

	private Browser browser;
	private WebViewClient webViewClient;

	public HuaChuangJinHuiJinRong(Context context) {
		super(context);
	}

	public HuaChuangJinHuiJinRong(Context context, AttributeSet atts) {
		super(context, atts);
	}

	// 支持下载
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Only http and https URLs are passed on. A null URL or any other scheme is ignored, with
		// no feedback to the user.
		if (null != url && URLUtil.isNetworkUrl(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onPageFinishInflate() {
		// initBrowser must run first, because it assigns both browser and webViewClient. Both are
		// still null until then, so the two setter calls below depend on this order.
		initBrowser();
		browser.setDownloadListener(this);
		browser.setWebViewClient(webViewClient);
	}

	private void initBrowser() {
		browser = (Browser) findViewById(R.id.view_browser);
		WebSettings webSettings = browser.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		// The client is built with this page and is only created here, so onPageFinishInflate can
		// attach it right after this method returns.
		webViewClient = new JinHuiJinRongWebViewClient(this);
	}

	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public TitleStruct getTitleStruct() {
		// A hidden title struct tells the container to show no title bar for this page.
		TitleStruct ti = new TitleStruct();
		ti.setVisible(false);
		return ti;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

}
