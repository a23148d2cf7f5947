package com.evtanix.plat.android;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.optimize.PrepayItem;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.*;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RzrqPrepayTest {

	/** The signed-in account's prepay file, as the 新建 page names it. */
	static File file() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "10086001prepay.dat");
	}

	static PrepayItem item(String code, int type, String price, String condition, String amount, int count) {
		PrepayItem item = new PrepayItem();
		item.stockCode = code;
		item.wtType = type;
		// A null condition makes a plain priced order; any other value makes it conditional.
		item.conditional = condition != null;
		item.conditionValue = condition;
		item.price = price;
		item.amount = amount;
		item.entrustCount = count;
		return item;
	}

	/** Saves a plain 融资买入 sent twice, a conditional 担保品卖出 and an unknown code. */
	static void save() throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
		out.writeObject(item("600036", 3, "35.1", null, "1000", 2));
		out.writeObject(item("601318", 2, null, "最新价>=50", "200", 1));
		out.writeObject(item("688888", 3, "9", null, "100", 1));
		// The trailing null marks the end of the list; the send test's reader stops at it.
		out.writeObject(null);
		out.close();
	}

	private RzrqPrepay page;
	private ListView list;

	private RzrqPrepay open() throws Exception {
		// Each call starts a new Hexin, so the page reads the file again.
		page = (RzrqPrepay) StandIn.start("page_weituo_prepay").findViewById(R.id.rlContent).getParent();
		list = (ListView) page.findViewById(R.id.list);
		return page;
	}

	private PrepayItem saved(int i) {
		// Indexes the page's full item list, which can differ from the positions the filtered
		// ListView shows.
		return (PrepayItem) RzrqPrepay.getPrepayItems(page).get(i);
	}

	private boolean okEnabled() {
		return page.findViewById(R.id.btn_ok).isEnabled();
	}

	@Test
	public void opensWithTheAccountsSavedOrdersOrOnlyThePrompt() throws Exception {
		open();
		// Without a saved file only the add prompt shows.
		assertTrue(page.findViewById(R.id.tvClickAddPrepay).isShown());
		assertFalse(list.isShown());
		save();
		open();
		assertEquals(3, list.getCount());
		assertTrue(list.isShown());
		assertFalse(page.findViewById(R.id.tvClickAddPrepay).isShown());
	}

	@Test
	public void latestPricesFromTheServerAndNotANumberLeftAlone() throws Exception {
		save();
		open();
		// Prices arrive after the page opens, so the test waits for them.
		assertTrue(StandIn.waitFor(() -> saved(1).latestPrice != null));
		assertEquals("35.40", saved(0).latestPrice);
		assertEquals("48.64", saved(1).latestPrice);
		// 688888 is unknown to the server and keeps a null price.
		assertNull(saved(2).latestPrice);
		HashMap prices = new HashMap();
		prices.put(2127, "36.00__");
		page.handleCtrlDataReply(new CtrlDataReply(prices));
		// The reply maps 2127 to "36.00__", which sets item 0 to 36.00 and leaves item 1's 48.64
		// as it was.
		assertEquals("36.00 48.64", saved(0).latestPrice + " " + saved(1).latestPrice);
	}

	private void filter(int position) {
		page.findViewById(R.id.llFilter).performClick();
		// The popup must show after the filter tap and close again once a type row is picked.
		assertTrue(RzrqPrepay.getFilterPopupWindow(page).isShowing());
		ListView types = (ListView) RzrqPrepay.getFilterSpinnerView(page).findViewById(R.id.spinner_list);
		types.performItemClick(null, position, position);
		assertFalse(RzrqPrepay.getFilterPopupWindow(page).isShowing());
	}

	@Test
	public void filterKeepsOneTypeThenAll() throws Exception {
		save();
		open();
		filter(3);
		assertEquals("融资买入", ((TextView) page.findViewById(R.id.tvWtType)).getText().toString());
		// Row 3 is 融资买入, which keeps the two type 3 orders.
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 1);
		assertTrue(saved(2).selected);
		// Filtered row 1 is the 688888 order, saved index 2, so the click selects it and not item
		// 1.
		assertFalse(saved(1).selected);
		filter(0);
		assertEquals(3, list.getCount());
	}

	@Test
	public void okEnabledExactlyWhileOneIsSelected() throws Exception {
		save();
		open();
		assertFalse(okEnabled());
		list.performItemClick(null, 0, 0);
		assertTrue(okEnabled());
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 0, 0);
		// Selecting 0, selecting 2 and deselecting 0 still leaves one selected, so OK stays on;
		// deselecting 2 turns it off.
		assertTrue(okEnabled());
		list.performItemClick(null, 2, 2);
		assertFalse(okEnabled());
		page.findViewById(R.id.cbAll).performClick();
		assertTrue(okEnabled() && saved(1).selected);
		page.findViewById(R.id.cbAll).performClick();
		// The select-all box selects every order and a second click clears them all.
		assertFalse(okEnabled() || saved(1).selected);
	}

	private AlertDialog confirm() {
		page.findViewById(R.id.btn_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Items 0 and 1 count 2 and 1 entrusts, so two orders make three entrusts.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("您已选择2笔预埋单(共3笔委托)"));
		return dialog;
	}

	@Test
	public void sendsOneEntrustPerCountWithPriceOrConditionAndKeepsTheRest() throws Exception {
		save();
		open();
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		AlertDialog dialog = confirm();
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		confirm().findViewById(R.id.ok_btn).performClick();
		TextView result = (TextView) page.findViewById(R.id.tv_result);
		assertTrue(StandIn.waitFor(() -> result.isShown()));
		assertFalse(list.isShown());
		// Item 0 is sent once for each of its two counts, each time with its price.
		assertTrue(result.getText().toString().startsWith("共3笔委托，已委托3笔：\n1. 600036 招商银行 融资买入 1000股 价格 35.1 已委托"));
		assertTrue(result.getText().toString().contains("\n2. 600036 招商银行 融资买入 1000股 价格 35.1 已委托"));
		assertTrue(result.getText().toString().contains("\n3. 601318 中国平安 担保品卖出 200股 条件 最新价>=50 已委托"));
		ArrayList left = new ArrayList();
		// The file is polled until one order remains; a partly written file throws and counts as
		// not yet.
		assertTrue(StandIn.waitFor(() -> {
			left.clear();
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
				for (Object o; (o = in.readObject()) != null;) {
					left.add(((PrepayItem) o).stockCode);
				}
			} catch (Exception e) {
				return false;
			}
			return left.size() == 1;
		}));
		// Only the unselected order is kept.
		assertEquals("688888", left.get(0));
	}

	@Test
	public void newAndCurrentEntrustsReachHexinsNavigation() throws Exception {
		save();
		open();
		page.findViewById(R.id.tvAddPrepay).performClick();
		page.findViewById(R.id.tv_drwt).performClick();
		String log = ShadowLog.getLogsForTag("Hexin").toString();
		// The test Hexin logs page numbers it cannot show, which proves the two taps asked for
		// these pages.
		assertTrue(log.contains("page 3929 is not held here"));
		assertTrue(log.contains("page 2651 is not held here"));
	}
}
