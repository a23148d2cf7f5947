package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.BrowserAdHelper;
import com.evtanix.optimize.BrowserPageListener;
import com.evtanix.optimize.FailedToLoadUrlListener;
import com.evtanix.optimize.IgnoreSslWebViewClient;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StatisticsManager;
import com.evtanix.optimize.StockInfo;
import com.evtanix.optimize.ZhenguBrowserWebViewClient;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.HashMap;

/**
 * The stock diagnosis browser. As a page's root it loads the diagnosis address of the settings
 * (zhengu_url) for the stock that the action's param gives (code and name), the address that the
 * param gives, or the settings' address as it is. Its client routes links through JsHelper.
 */
public class ZhenguBrowser extends Browser {

	/** The page id of the diagnosis browser (layout page_zhengu_browser). */
	public static final int PAGE_ID = 2786;
	/** Type of an action param whose value is a stock (StockInfo). */
	public static final int PARAM_STOCK = 1;

	public String url;
	public boolean isNeedShowProgressbar;
	public boolean progressDismissed;
	public HashMap extraHeaders = new HashMap();
	public BrowserAdHelper adHelper = new BrowserAdHelper();
	public BrowserPageListener pageListener;

	private FailedToLoadUrlListener failedToLoadUrlListener;
	private View progressBar;
	private String stockCode;
	private String stockName;

	public ZhenguBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		if ("true".equals(AppCore.getConfigStore().getString("zhengu_ignore_ssl"))) {
			setWebViewClient(new IgnoreSslWebViewClient(this));
		} else {
			setWebViewClient(new ZhenguBrowserWebViewClient(this));
		}
	}

	/** A layout that holds a progress bar asks for it: page starts are then counted and show it. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = findViewById(R.id.zhengu_progress);
		isNeedShowProgressbar = progressBar != null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		Object value = param != null ? param.getValue() : null;
		url = AppCore.getConfigStore().getString("zhengu_url");
		if (value instanceof StockInfo) {
			stockCode = ((StockInfo) value).getCode();
			stockName = ((StockInfo) value).getName();
			url = url + "?code=" + stockCode;
		} else if (value instanceof String) {
			url = (String) value;
		}
		loadUrl(url);
	}

	/**
	 * Runs the action of a client-scheme address: value holds the page id, then one value (the
	 * param) or two (a stock's code and name).
	 */
	public void handleUrlScheme(String url, String[] value, Context context) {
		PageAction action = new PageAction(1, Integer.parseInt(value[0]));
		if (value.length == 2) {
			action.setParam(new ActionParam(0, value[1]));
		} else if (value.length > 2) {
			action.setParam(new ActionParam(PARAM_STOCK, new StockInfo(value[2], value[1])));
		}
		AppCore.executeAction(action);
	}

	/** Reports, once the page after a failed load is up, that the address failed. */
	public void onPageReady() {
		if (!adHelper.isFinishLoadADURL() && failedToLoadUrlListener != null) {
			adHelper.setFinishLoadADURL(true);
			failedToLoadUrlListener.onFailedToLoadUrl();
		}
	}

	/** Counts the address in the statistics under the event id (10001 started, 10002 finished). */
	public void countUrl(String url, int id) {
		StatisticsManager.getInstance(getContext()).log(String.valueOf(id), "诊股", url);
	}

	public void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		progressDismissed = true;
	}

	public String getPageTitle() {
		return getTitle();
	}

	public FailedToLoadUrlListener getFailedToLoadUrlListener() {
		return failedToLoadUrlListener;
	}

	public void setFailedToLoadUrlListener(FailedToLoadUrlListener listener) {
		failedToLoadUrlListener = listener;
	}

	public static String getStockCode(ZhenguBrowser browser) {
		return browser.stockCode;
	}

	public static String getStockName(ZhenguBrowser browser) {
		return browser.stockName;
	}
}
