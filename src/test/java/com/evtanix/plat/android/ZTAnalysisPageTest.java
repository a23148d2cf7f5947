/*
 * Exercises the list page of stocks with tags and news: it loads a JSON list from the address in
 * zt_analysis_url, draws one row per item, and routes taps on a row to a page action or a browser.
 * Tests wait until the ListView has drawn rows, then read its views, the adapter's output, parse()
 * results and the page's log lines.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.ZTAnalysisPage;
import com.evtanix.optimize.ZtAnalysisItem;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZTAnalysisPageTest {

	private static ListView list(Hexin hexin) throws Exception {
		ListView list = (ListView) hexin.findViewById(R.id.zt_analysis_list);
		assertTrue(StandIn.waitFor(() -> list.getChildCount() > 0));
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Matches by prefix so a log line can carry more after the expected text.
	 */
	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("ZTAnalysisPage").stream().anyMatch(l -> l.msg.startsWith(message));
	}

	@Test
	public void showsTheServedList() throws Exception {
		ListView list = list(StandIn.start("page_zt_analysis"));
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("中国中车", text(row, R.id.stock_name_textView));
		// The code is shown wrapped in parentheses; an item without one shows "()".
		assertEquals("(601766)", text(row, R.id.stock_code_textView));
		assertEquals("央企改革", text(row, R.id.bk_textView3));
		assertEquals("轨交设备订单集中落地，龙头封板", text(row, R.id.news_textView));
	}

	@Test
	public void tapsOpenTheQuoteOrTheBrowser() throws Exception {
		Hexin hexin = StandIn.start("page_zt_analysis");
		View row = list(hexin).getChildAt(1);
		row.findViewById(R.id.stock_layout).performClick();
		// Taps on the stock and on a tag both ask for page 2205 with a name and code, which Hexin
		// logs as not held here.
		assertTrue(logged("open 2205 科大讯飞(002230)"));
		assertTrue(ShadowLog.getLogsForTag("Hexin").stream().anyMatch(l -> l.msg.equals("page 2205 is not held here")));
		row.findViewById(R.id.bk_textView2).performClick();
		assertTrue(logged("open 2205 语音识别(885836)"));
		row.findViewById(R.id.news_layout).performClick();
		// The news tap puts a Browser in the content frame, which loads the item's news address.
		Browser browser = (Browser) ((ViewGroup) hexin.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://news.example.com/zt/002230.html", shadowOf(browser).getLastLoadedUrl());
	}

	@Test
	public void aListThatFailsLeavesThePageEmpty() throws Exception {
		StandIn.start("page_zt_analysis");
		String base = System.getProperty("trade_server");
		// A missing file and an HTML file as the list source: the first logs no list, the second a
		// bad list, and both leave the adapter empty.
		String[] urls = { base + "/content/none.json", base + "/content/jinhuijinrong.html" };
		String[] logs = { "no list from", "bad list" };
		try {
			for (int i = 0; i < 2; i++) {
				System.setProperty("zt_analysis_url", urls[i]);
				Hexin hexin = StandIn.start("page_zt_analysis");
				String log = logs[i];
				assertTrue(StandIn.waitFor(() -> logged(log)));
				assertEquals(0, ((ListView) hexin.findViewById(R.id.zt_analysis_list)).getAdapter().getCount());
			}
		} finally {
			// Restores the address so later tests get the normal list.
			System.setProperty("zt_analysis_url", base + "/content/zt_analysis.json");
		}
	}

	@Test
	public void rowsShowAtMostThreeChipsAlsoWhenRecycled() throws Exception {
		ListView list = list(StandIn.start("page_zt_analysis"));
		Adapter adapter = list.getAdapter();
		int[] ids = { R.id.bk_textView1, R.id.bk_textView2, R.id.bk_textView3 };
		// Rows 0 to 4 carry 4, 3, 2, 1 and 0 tags; each row is drawn fresh, then over the 4-tag row.
		for (int recycle = 0; recycle < 2; recycle++) {
			for (int i = 0; i < 5; i++) {
				// On the second pass each row is drawn into a fresh view of row 0, which showed
				// all three chips, so unused chips must be cleared.
				View row = adapter.getView(i, recycle == 0 ? null : adapter.getView(0, null, list), list);
				for (int c = 0; c < 3; c++) {
					TextView chip = (TextView) row.findViewById(ids[c]);
					// Row i has 4 - i tags and at most three chips show: row 0 shows 3, row 2
					// shows 2, row 4 none.
					boolean shown = c < Math.min(3, 4 - i);
					assertEquals(shown, chip.getText().length() > 0);
					assertEquals(shown, chip.getBackground() != null);
					assertEquals(shown, chip.hasOnClickListeners());
				}
			}
		}
	}

	@Test
	public void missingFieldsReadAsEmpty() throws Exception {
		ListView list = list(StandIn.start("page_zt_analysis"));
		ZTAnalysisPage page = (ZTAnalysisPage) list.getParent();
		assertEquals(0, page.parse("{}").size());
		// parse skips a non-object entry such as 5, so three entries give two items, and an empty
		// tag object still counts as a tag.
		ArrayList items = page.parse("{\"data\":[{\"stockCode\":\"600000\",\"tags\":[{}]},5,{}]}");
		assertEquals(2, items.size());
		ZtAnalysisItem item = (ZtAnalysisItem) items.get(0);
		assertEquals("", item.stockName);
		assertEquals(1, item.tags.size());
		assertEquals("", item.news.text);
		// Swapping the items in place makes getView(1) draw the all-empty item.
		page.items.clear();
		page.items.addAll(items);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.news_layout).performClick();
		assertEquals("()", text(row, R.id.stock_code_textView));
		// A news tap on the all-empty item leaves the list page as the first child of the content
		// frame.
		assertTrue(page == ((ViewGroup) page.getRootView().findViewById(android.R.id.content)).getChildAt(0));
	}
}
