package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.evtanix.android.component.ZhenguBrowser;
import com.evtanix.android.component.ZhenguBrowserList;
import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.IgnoreSslWebViewClient;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.StockInfo;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZhenguBrowserTest {

	private static ZhenguBrowser page(Hexin hexin) {
		return (ZhenguBrowser) ((ViewGroup) hexin.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static WebViewClient client(ZhenguBrowser browser) {
		return shadowOf(browser).getWebViewClient();
	}

	private static String last(ZhenguBrowser browser) {
		return shadowOf(browser).getLastLoadedUrl();
	}

	/**
	 * Counts StatisticsManager log lines containing " 诊股 ", so tests compare the count before and
	 * after rather than absolute totals.
	 */
	private static int counts() {
		return (int) ShadowLog.getLogsForTag("StatisticsManager").stream().filter(log -> log.msg.contains(" 诊股 ")).count();
	}

	@Test
	public void loadsTheStockAndGreetsItWhenThePageFinishes() throws Exception {
		Hexin hexin = StandIn.start("page_zhengu_browser");
		PageAction action = new PageAction(1, ZhenguBrowser.PAGE_ID);
		action.setParam(new ActionParam(ZhenguBrowser.PARAM_STOCK, new StockInfo("招商银行", "600036")));
		// Running the action with a StockInfo param loads zhengu_url with the stock's code as the
		// code query.
		AppCore.executeAction(action);
		ZhenguBrowser browser = page(hexin);
		String url = System.getProperty("zhengu_url") + "?code=600036";
		assertEquals(url, last(browser));
		View bar = browser.findViewById(R.id.zhengu_progress);
		ArrayList titles = new ArrayList();
		browser.pageListener = titles::add;

		int before = counts();
		client(browser).onPageStarted(browser, url, null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// A finished page hides the bar, passes the code and name to setStockPrice, reports its
		// title once to pageListener and logs two statistics.
		client(browser).onPageFinished(browser, url);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("javascript:setStockPrice('600036','招商银行')", last(browser));
		assertEquals(1, titles.size());
		assertEquals(url, titles.get(0)); // Robolectric titles a page with its address
		assertEquals(before + 2, counts());

		// With the progress flag off, a page start neither shows the bar nor logs a statistic.
		browser.isNeedShowProgressbar = false;
		before = counts();
		client(browser).onPageStarted(browser, url, null);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(before, counts());
	}

	@Test
	public void loadErrorsInTheRangeShowTheErrorPage() throws Exception {
		ZhenguBrowser browser = page(StandIn.start("page_zhengu_browser"));
		String error = browser.getResources().getString(R.string.webview_requesterror_url);
		String url = last(browser);
		// Codes 0 and -16 leave the current page as it is; -15 loads the error page and sets the
		// ad helper's finish flag.
		for (int code : new int[] { 0, -16 }) {
			client(browser).onReceivedError(browser, code, "", url);
			assertEquals(url, last(browser));
		}
		client(browser).onReceivedError(browser, -15, "", url);
		assertEquals(error, last(browser));
		assertTrue(browser.adHelper.isFinishLoadADURL());

		int[] failed = new int[1];
		browser.setFailedToLoadUrlListener(() -> failed[0]++);
		// After a -1 error the flag reads false, and two finishes of the error page call the
		// failure listener only once.
		client(browser).onReceivedError(browser, -1, "", url);
		assertEquals(false, browser.adHelper.isFinishLoadADURL());
		client(browser).onPageFinished(browser, error);
		client(browser).onPageFinished(browser, error);
		assertEquals(1, failed[0]);
	}

	@Test
	public void sslErrorsCancelTheLoadInBothClients() throws Exception {
		for (String ignore : new String[] { "false", "true" }) {
			System.setProperty("zhengu_ignore_ssl", ignore);
			try {
				ZhenguBrowser browser = page(StandIn.start("page_zhengu_browser"));
				// zhengu_ignore_ssl set to true selects IgnoreSslWebViewClient, and both clients
				// must cancel the load on an SSL error.
				assertEquals(ignore.equals("true"), client(browser) instanceof IgnoreSslWebViewClient);
				boolean[] cancelled = new boolean[1];
				client(browser).onReceivedSslError(browser, new SslErrorHandler() {
					public void cancel() {
						cancelled[0] = true;
					}
				}, null);
				assertTrue(cancelled[0]);
			} finally {
				// Cleared on each pass so later tests get the default client.
				System.clearProperty("zhengu_ignore_ssl");
			}
		}
	}

	@Test
	public void schemeLinksRunTheirActionAndPlainLinksLoad() throws Exception {
		Hexin hexin = StandIn.start("page_zhengu_browser");
		ZhenguBrowser browser = page(hexin);
		String list = System.getProperty("zhengu_list_url");
		// The list address is taken over and loaded in the same browser.
		assertTrue(client(browser).shouldOverrideUrlLoading(browser, list));
		assertEquals(list, last(browser));

		client(browser).shouldOverrideUrlLoading(browser, "client://2786/000001/%E5%B9%B3%E5%AE%89%E9%93%B6%E8%A1%8C");
		ZhenguBrowser stock = page(hexin);
		assertEquals(System.getProperty("zhengu_url") + "?code=000001", last(stock));
		assertEquals("平安银行", ZhenguBrowser.getStockName(stock));
		assertEquals(list, last(browser));
	}

	@Test
	public void pendingCallbacksRunOnceAfterTheNextPage() throws Exception {
		Hexin hexin = StandIn.start("page_zhengu_browser");
		ZhenguBrowser browser = page(hexin);
		// Page 2205 opens no new page here, yet the link's callback is kept and runs as
		// javascript:back(1) on the next finished page.
		client(browser).shouldOverrideUrlLoading(browser, "client://2205/600036?callback=back");
		assertEquals(browser, page(hexin));
		for (String callback : new String[] { "back", "shown" }) {
			client(browser).onPageFinished(browser, "x");
			assertEquals("javascript:" + callback + "(1)", last(browser));
			browser.loadUrl("about:blank");
			// A second finish runs nothing, so each callback runs once; the onLoadResource link
			// below queues shown for the next pass.
			client(browser).onPageFinished(browser, "x");
			assertEquals("about:blank", last(browser));
			client(browser).onLoadResource(browser, "client://2205/600036?callback=shown");
		}
	}

	@Test
	public void theListOpensTheListPage() throws Exception {
		Hexin hexin = StandIn.start("page_zhengu_browser");
		ZhenguBrowser browser = page(hexin);
		// The list view is the browser's second child, and clicking it opens a new page on the
		// list address.
		ZhenguBrowserList list = (ZhenguBrowserList) browser.getChildAt(1);
		list.performClick();
		assertTrue(page(hexin) != browser);
		assertEquals(System.getProperty("zhengu_list_url"), last(page(hexin)));
	}
}
