/*
 * Tests for the batch order page, on both its buy and sale sides. open starts
 * page_weituo_dbp_pl_buy or page_weituo_dbp_pl_sale and keeps the first content child. Small
 * helpers read text, click by id and look into the latest dialog. Quotes arrive asynchronously and
 * are awaited with w. policy, fill and split work as a chain: pick a policy in the popup, fill the
 * five inputs, press the transaction button, then read the private entrustList by reflection to
 * see how the amount was split into orders.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.*;

import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.android.weituo.component.rzrq.*;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DbpplTransactionTest {

	private DbpplTransaction page;

	private void open(String side) throws Exception {
		page = (DbpplTransaction) ((ViewGroup) StandIn.start("page_weituo_dbp_pl_" + side).findViewById(android.R.id.content)).getChildAt(0);
	}

	private TextView v(int id) { return (TextView) page.findViewById(id); }

	private String t(int id) { return v(id).getText().toString(); }

	private void click(int id) { page.findViewById(id).performClick(); }

	private View d(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }

	private static void w(BooleanSupplier c) throws Exception { assertTrue(StandIn.waitFor(c)); }

	/**
	 * quote returns only once the stock name from the server matches the expected one.
	 */
	private void quote(String code, String name) throws Exception {
		v(R.id.auto_stockcode).setText(code);
		w(() -> t(R.id.stockname).equals(name));
	}

	@Test
	public void buyPageTakesAHoldingAndItsQuote() throws Exception {
		open("buy");
		assertEquals("买入", t(R.id.btn_transaction));
		RzrqWeituoRecord holdings = (RzrqWeituoRecord) page.findViewById(R.id.chicang_stock_list);
		w(() -> holdings.model != null);
		// Clicking the first holding row fills in its code and loads its quote, so the price field
		// becomes 10.25.
		holdings.listview.performItemClick(null, 0, 0);
		w(() -> t(R.id.stockprice).equals("10.25"));
		assertEquals("浦发银行 9.18 11.22 可买9700股", t(R.id.stockname) + " " + t(R.id.dietingprice) + " " + t(R.id.zhangtingprice) + " " + t(R.id.couldbuy));
		// In this control reply the value is the text after the newline. Per the assert, the name
		// without a value and the non-numeric limit-down price empty their fields, the blank
		// available amount leaves the old text, and 9.5 is shown as 9.50.
		HashMap ctrls = new HashMap();
		ctrls.put(2103, "证券名称");
		ctrls.put(36617, "跌停价\nabc");
		ctrls.put(36614, "可买数量\n ");
		ctrls.put(2127, "委托价格\n9.5");
		page.handleCtrlDataReply(new CtrlDataReply(ctrls));
		assertEquals("||可买9700股|9.50", t(R.id.stockname) + "|" + t(R.id.dietingprice) + "|" + t(R.id.couldbuy) + "|" + t(R.id.stockprice));
		v(R.id.stockprice).setText("9.99");
		// The plus and minus buttons step the price by 0.01 and carry over: 9.99 becomes 10.00.
		click(R.id.tv_price_add);
		assertEquals("10.00", t(R.id.stockprice));
		v(R.id.stockprice).setText("0.01");
		click(R.id.tv_price_sub);
		// From 0.01, two minus clicks stop at 0.00 instead of going negative.
		click(R.id.tv_price_sub);
		assertEquals("0.00", t(R.id.stockprice));
		// Refresh asks for the quote again, which restores the quoted price of 10.25.
		click(R.id.iv_refresh);
		w(() -> t(R.id.stockprice).equals("10.25"));
	}

	@Test
	public void sellPageSearchesThenQuotesAFullCode() throws Exception {
		// A search-history database with one row is created before the page opens, so the page
		// finds it when it searches.
		android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("search_log.db", 0, null);
		db.execSQL("CREATE TABLE search_log (_id INTEGER PRIMARY KEY, code, name, time)");
		db.execSQL("INSERT INTO search_log VALUES (1, '000001', '平安银行', 1)");
		open("sale");
		assertEquals("卖出", t(R.id.btn_transaction));
		v(R.id.auto_stockcode).setText("6000");
		// An incomplete code shows the search panel. Picking the first result hides the panel and
		// loads the quote, whose sellable amount is 500.
		assertEquals(View.VISIBLE, page.findViewById(R.id.stock_search).getVisibility());
		w(() -> ((AutoCompleteTextView) v(R.id.auto_stockcode)).getAdapter().getCount() == 2);
		((ListView) page.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		w(() -> t(R.id.couldbuy).equals("可卖500股"));
		assertEquals(View.GONE, page.findViewById(R.id.stock_search).getVisibility());
		// The fifth child of five_buy_sale is taken as a price level. Clicking it copies its price
		// text into the price field.
		ViewGroup level = (ViewGroup) ((ViewGroup) page.findViewById(R.id.five_buy_sale)).getChildAt(4);
		((TextView) level.getChildAt(1)).setText("11.05");
		level.performClick();
		assertEquals("11.05", t(R.id.stockprice));
	}

	private void policy(int index) {
		// The upper limit is set to 5 first, so the asserts can see that picking a policy resets
		// it to 1000000.
		v(R.id.up_limit_edit).setText("5");
		click(R.id.policy_layout);
		// The popup is fetched through the class's static getter, because the page keeps it
		// internally.
		PopupWindow popup = DbpplTransaction.getPolicyPopup(page);
		((ListView) popup.getContentView().findViewById(R.id.spinner_list)).performItemClick(null, index, index);
		assertFalse(popup.isShowing());
		assertEquals("1000000", t(R.id.up_limit_edit));
		assertEquals(index == 0 ? View.GONE : View.VISIBLE, page.findViewById(R.id.down_limit).getVisibility());
	}

	private void fill(String... c) {
		// The values go in this order: code, price, amount, upper limit, lower limit.
		int[] ids = { R.id.auto_stockcode, R.id.stockprice, R.id.stockamount, R.id.up_limit_edit, R.id.down_limit_edit };
		for (int i = 0; i < 5; i++) v(ids[i]).setText(c[i]);
	}

	@Test
	public void validationStopsAtTheFirstError() throws Exception {
		open("buy");
		String[] cases = { "6000,,,,,0,请输入正确", ",,,,0,请输入委托价", "10,,,,0,请输入委托数", "10,1x,,,0,委托数量须", "10,0,,,0,委托数量不能为",
				"10,500,50,100,0,每笔上限须在100", "10,500,300,400,1,每笔上限须在400", "10,500,300,50,1,每笔下限", "10,500,1000,600,1,委托数量不能小",
				"10,500,300,50,2,递减", "10,500,,100,0,每笔上限须在100", "10,500,300,,1,每笔下限" };
		for (String line : cases) {
			// Each case holds price, amount, upper limit, lower limit, policy and the expected
			// toast prefix. The code 60000 is put in front unless the line starts with its own
			// code. The -1 limit keeps empty fields, so blank inputs stay blank. For example,
			// "10,500,300,400,1" has a lower limit above the upper one.
			String[] c = (line.startsWith("6") ? line : "60000," + line).split(",", -1);
			policy(Integer.parseInt(c[5]));
			fill(c);
			click(R.id.btn_transaction);
			// Only the first failing check is reported, as a toast whose text starts with the
			// expected prefix.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(c[6]));
		}
	}

	private ArrayList split(int policy, String amount, String up, String down) throws Exception {
		policy(policy);
		fill("60000", "10", amount, up, down);
		click(R.id.btn_transaction);
		// entrustList is private, so reflection reads the split the page built for the
		// confirmation.
		Field f = DbpplTransaction.class.getDeclaredField("entrustList");
		f.setAccessible(true);
		return (ArrayList) f.get(page);
	}

	@Test
	public void splitsByPolicy() throws Exception {
		open("buy");
		// Policy 0 cuts lots of the upper limit and puts the rest last: 2500 at 1000 each gives
		// 1000, 1000, 500.
		assertEquals("[1000, 1000, 500]", split(0, "2500", "1000", "100").toString());
		assertEquals("每笔基数", "" + ((TextView) d(R.id.tv_per_label)).getText());
		int sum = 0;
		for (Object o : split(1, "5000", "1000", "200")) {
			int lot = (Integer) o;
			// Policy 1 lots are random. Each lot must be a multiple of 100 within [200,1000],
			// except the lot that brings the sum to exactly 5000.
			assertTrue((sum += lot) == 5000 || lot >= 200 && lot <= 1000 && lot % 100 == 0);
		}
		assertEquals(5000, sum);
		assertEquals("每笔下限", t(R.id.down_limit_tv));
		// Policy 2 starts at the upper limit and drops by the decrement down to a floor of 100:
		// 400, 300, 200, 100, 100, 100 makes 1200. The remaining 50 comes last, giving 7 orders.
		assertEquals("[400, 300, 200, 100, 100, 100, 50]", split(2, "1250", "400", "100").toString());
		assertEquals("数量递减 递减数量", t(R.id.policy_tv) + " " + t(R.id.down_limit_tv));
		assertEquals("7", "" + ((TextView) d(R.id.tv_wt_counts)).getText());
		// When the amount equals the upper limit, the split is a single lot.
		assertEquals("[1000]", split(2, "1000", "1000", "100").toString());
	}

	@Test
	public void confirmedSellIsEntrustedAndResetsThePage() throws Exception {
		open("sale");
		quote("600519", "贵州茅台");
		policy(2);
		fill("600519", "1500.00", "100", "100", "100");
		click(R.id.btn_transaction);
		// Cancel only closes the dialog. The second press followed by OK sends the order. After
		// that the page resets to a fixed policy, the sellable amount reads 0, and the reply
		// dialog is showing.
		d(R.id.cancel_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(R.id.btn_transaction);
		d(R.id.ok_btn).performClick();
		w(() -> t(R.id.couldbuy).equals("可卖0股"));
		assertEquals("固定数量", t(R.id.policy_tv));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void priceKeyboardTypesDigitsAndPriceTypes() throws Exception {
		open("buy");
		quote("000002", "万科A");
		PriceKeyboard kb = (PriceKeyboard) page.findViewById(R.id.kbPrice);
		// Clicking the price field shows the price keyboard.
		click(R.id.stockprice);
		assertEquals(View.VISIBLE, kb.getVisibility());
		((LinearLayout) kb.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("本方最优价格 2", t(R.id.stockprice) + " " + kb.getDecisionCode());
		w(() -> t(R.id.couldbuy).equals("可买11300股"));
		((LinearLayout) kb.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("1", t(R.id.stockprice) + kb.getDecisionCode());
		// While the keyboard is showing, onKey consumes Back and hides the keyboard.
		assertTrue(page.onKey(null, KeyEvent.KEYCODE_BACK, null));
		assertEquals(View.GONE, kb.getVisibility());
	}
}
