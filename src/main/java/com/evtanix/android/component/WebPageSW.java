package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.WebPageClient;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * A web page opened at the address of a setting (资讯中心, 掌上营业厅). The address of each page that
 * finishes loading is stored (handler message 2), and coming back to the page reloads it (message
 * 1); a page that fails to load shows a dialog. Each page gives its setting, its handler and its
 * dialog's dismiss listener.
 */
public abstract class WebPageSW extends LinearLayout implements PageComponent {

	private WebView webView;
	private String url;
	private Handler handler;

	public WebPageSW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract String getUrlKey();

	protected abstract Handler createHandler();

	protected abstract View.OnClickListener createDismissListener(Dialog dialog);

	protected void onFinishInflate() {
		super.onFinishInflate();
		webView = (WebView) findViewById(R.id.browser);
		handler = createHandler();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
	}

	public void showErrorDialog(String description) {
		Dialog dialog = DialogFactory.createAlertDialog(getContext(), getContext().getString(R.string.notice),
				getContext().getString(R.string.web_page_failed, description), getContext().getString(R.string.button_ok));
		dialog.findViewById(R.id.ok_btn).setOnClickListener(createDismissListener(dialog));
		dialog.show();
	}

	public static WebView getWebView(WebPageSW page) {
		return page.webView;
	}

	public static String getUrl(WebPageSW page) {
		return page.url;
	}

	public static void setUrl(WebPageSW page, String url) {
		page.url = url;
	}

	public static Handler getHandler(WebPageSW page) {
		return page.handler;
	}

	public void onPageFinishInflate() {
		webView.loadUrl(AppCore.getConfigStore().getString(getUrlKey()));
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
