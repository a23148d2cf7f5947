package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ZixunDismissListener;
import com.evtanix.optimize.ZixunHandler;
import com.evtanix.optimize.ZixunWebViewClient;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * 资讯中心: a web page opened at the address of the setting zixun_url. The address of each page that
 * finishes loading is stored (handler message 2), and coming back to the page reloads it (message
 * 1); a page that fails to load shows a dialog.
 */
public class ZixunZhongxinSW extends LinearLayout implements PageComponent {

	private WebView webView;
	private String url;
	private ZixunHandler handler;

	public ZixunZhongxinSW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		webView = (WebView) findViewById(R.id.browser);
		handler = new ZixunHandler(this, null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ZixunWebViewClient(this));
	}

	public void showErrorDialog(String description) {
		Dialog dialog = DialogFactory.createAlertDialog(getContext(), getContext().getString(R.string.notice),
				getContext().getString(R.string.web_page_failed, description), getContext().getString(R.string.button_ok));
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new ZixunDismissListener(this, dialog));
		dialog.show();
	}

	public static WebView getWebView(ZixunZhongxinSW page) {
		return page.webView;
	}

	public static String getUrl(ZixunZhongxinSW page) {
		return page.url;
	}

	public static void setUrl(ZixunZhongxinSW page, String url) {
		page.url = url;
	}

	public static ZixunHandler getHandler(ZixunZhongxinSW page) {
		return page.handler;
	}

	public void onPageFinishInflate() {
		webView.loadUrl(AppCore.getConfigStore().getString("zixun_url"));
	}

	public void onForeground() {
		handler.sendEmptyMessage(1);
	}

	public void onBackground() {
	}

	public void onRemove() {
	}

	public void onActivity() {
	}

	public void lock() {
	}

	public void unlock() {
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	public TitleStruct getTitleStruct() {
		return null;
	}

	public boolean getBottomVisiable() {
		return true;
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
