package com.evtanix.plat.android;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;
import com.evtanix.android.weituo.component.rzrq.RzrqWeituoRecord;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DbpplTransactionTest {

	private DbpplTransaction page;

	private DbpplTransaction open(String layout) throws Exception {
		page = (DbpplTransaction) ((android.view.ViewGroup) StandIn.start(layout).findViewById(android.R.id.content)).getChildAt(0);
		return page;
	}

	private TextView v(int id) {
		return (TextView) page.findViewById(id);
	}

	private String t(int id) {
		return v(id).getText().toString();
	}

	private void click(int id) {
		page.findViewById(id).performClick();
	}

	private void quote(String code, String name) throws Exception {
		v(R.id.auto_stockcode).setText(code);
		assertTrue(StandIn.waitFor(() -> t(R.id.stockname).equals(name)));
	}

	@Test
	public void buyPageTakesAHoldingRowAndItsQuote() throws Exception {
		open("page_weituo_dbp_pl_buy");
		assertEquals("买入", t(R.id.btn_transaction));
		assertEquals("买入价格", v(R.id.stockprice).getHint().toString());
		RzrqWeituoRecord holdings = (RzrqWeituoRecord) page.findViewById(R.id.chicang_stock_list);
		assertTrue(StandIn.waitFor(() -> holdings.model != null));
		holdings.listview.performItemClick(null, 0, 0);
		assertTrue(StandIn.waitFor(() -> t(R.id.stockprice).equals("10.25")));
		assertEquals("浦发银行", t(R.id.stockname));
		assertEquals("9.18", t(R.id.dietingprice));
		assertEquals("11.22", t(R.id.zhangtingprice));
		assertEquals("可买9700股", t(R.id.couldbuy));
	}

	@Test
	public void sellPageSearchesLogAndTableThenQuotesAFullCode() throws Exception {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("search_log.db", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS search_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, time INTEGER)");
		db.execSQL("INSERT INTO search_log (code, name, time) VALUES ('000001', '平安银行', 1)");
		open("page_weituo_dbp_pl_sale");
		assertEquals("卖出", t(R.id.btn_transaction));
		v(R.id.auto_stockcode).setText("6000");
		assertEquals(View.VISIBLE, page.findViewById(R.id.stock_search).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_transaction).getVisibility());
		ListAdapter suggestions = ((AutoCompleteTextView) v(R.id.auto_stockcode)).getAdapter();
		assertTrue(StandIn.waitFor(() -> suggestions.getCount() == 2));
		ListView log = (ListView) page.findViewById(R.id.listView);
		log.performItemClick(null, 0, 0);
		assertTrue(StandIn.waitFor(() -> t(R.id.stockname).equals("平安银行")));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_transaction).getVisibility());
		assertEquals("可卖500股", t(R.id.couldbuy));
		LinearLayout level = (LinearLayout) ((StockWDMMView) page.findViewById(R.id.five_buy_sale)).getChildAt(4);
		((TextView) level.getChildAt(1)).setText("11.05");
		level.performClick();
		assertEquals("11.05", t(R.id.stockprice));
	}

	@Test
	public void priceStepsStopAtZeroAndRefreshRequotes() throws Exception {
		open("page_weituo_dbp_pl_buy");
		quote("600036", "招商银行");
		v(R.id.stockprice).setText("9.99");
		click(R.id.tv_price_add);
		assertEquals("10.00", t(R.id.stockprice));
		v(R.id.stockprice).setText("0.01");
		click(R.id.tv_price_sub);
		click(R.id.tv_price_sub);
		assertEquals("0.00", t(R.id.stockprice));
		click(R.id.iv_refresh);
		assertTrue(StandIn.waitFor(() -> t(R.id.stockprice).equals("35.40")));
	}

	private void policy(int index) {
		click(R.id.policy_layout);
		PopupWindow popup = DbpplTransaction.getPolicyPopup(page);
		((ListView) popup.getContentView().findViewById(R.id.spinner_list)).performItemClick(null, index, index);
		assertFalse(popup.isShowing());
	}

	@Test
	public void policyPopupSwitchesTheLowerRowAndResetsLimits() throws Exception {
		open("page_weituo_dbp_pl_buy");
		v(R.id.up_limit_edit).setText("5");
		policy(2);
		assertEquals("数量递减", t(R.id.policy_tv));
		assertEquals("递减数量", t(R.id.down_limit_tv));
		assertEquals("1000000", t(R.id.up_limit_edit));
		policy(1);
		assertEquals("每笔下限", t(R.id.down_limit_tv));
		assertEquals(View.VISIBLE, page.findViewById(R.id.down_limit).getVisibility());
		policy(0);
		assertEquals(View.GONE, page.findViewById(R.id.down_limit).getVisibility());
	}

	private void fill(String code, String price, String amount, String up, String down) {
		v(R.id.auto_stockcode).setText(code);
		v(R.id.stockprice).setText(price);
		v(R.id.stockamount).setText(amount);
		v(R.id.up_limit_edit).setText(up);
		v(R.id.down_limit_edit).setText(down);
	}

	@Test
	public void validationStopsAtTheFirstError() throws Exception {
		open("page_weituo_dbp_pl_buy");
		String[][] cases = { { "6000", "", "", "", "", "0", "请输入正确的证券代码" }, { "60000", "", "", "", "", "0", "请输入委托价格" },
				{ "60000", "10", "", "", "", "0", "请输入委托数量" }, { "60000", "10", "1x", "", "", "0", "委托数量须为整数" },
				{ "60000", "10", "0", "", "", "0", "委托数量不能为0" }, { "60000", "10", "500", "50", "100", "0", "每笔上限须在100到1000000之间" },
				{ "60000", "10", "500", "300", "400", "1", "每笔上限须在400到1000000之间" }, { "60000", "10", "500", "300", "50", "1", "每笔下限不能小于100" },
				{ "60000", "10", "500", "1000", "600", "1", "委托数量不能小于每笔下限" }, { "60000", "10", "500", "300", "50", "2", "递减数量不能小于100" } };
		for (String[] c : cases) {
			policy(Integer.parseInt(c[5]));
			fill(c[0], c[1], c[2], c[3], c[4]);
			click(R.id.btn_transaction);
			assertEquals(c[6], ShadowToast.getTextOfLatestToast());
		}
	}

	private ArrayList split(int policy, String amount, String up, String down) throws Exception {
		policy(policy);
		fill("60000", "10", amount, up, down);
		click(R.id.btn_transaction);
		Field lots = DbpplTransaction.class.getDeclaredField("entrustList");
		lots.setAccessible(true);
		return (ArrayList) lots.get(page);
	}

	@Test
	public void splitsByPolicy() throws Exception {
		open("page_weituo_dbp_pl_buy");
		assertEquals("[1000, 1000, 500]", split(0, "2500", "1000", "100").toString());
		assertEquals("每笔基数", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_per_label)).getText().toString());
		ArrayList random = split(1, "5000", "1000", "200");
		int sum = 0;
		for (int i = 0; i < random.size(); i++) {
			int lot = (Integer) random.get(i);
			sum += lot;
			assertTrue(i == random.size() - 1 || lot >= 200 && lot <= 1000 && lot % 100 == 0);
		}
		assertEquals(5000, sum);
		assertEquals("[400, 300, 200, 100, 100, 100, 50]", split(2, "1250", "400", "100").toString());
		assertEquals("7", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wt_counts)).getText().toString());
	}

	@Test
	public void confirmedSellIsEntrustedAndResetsThePage() throws Exception {
		open("page_weituo_dbp_pl_sale");
		quote("600519", "贵州茅台");
		policy(2);
		fill("600519", "1500.00", "100", "100", "100");
		click(R.id.btn_transaction);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.cancel_btn).performClick();
		assertFalse(confirm.isShowing());
		click(R.id.btn_transaction);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertTrue(StandIn.waitFor(() -> t(R.id.couldbuy).equals("可卖0股")));
		assertEquals("固定数量", t(R.id.policy_tv));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void priceKeyboardTypesDigitsAndPriceTypes() throws Exception {
		open("page_weituo_dbp_pl_buy");
		quote("000002", "万科A");
		PriceKeyboard keyboard = (PriceKeyboard) page.findViewById(R.id.kbPrice);
		click(R.id.stockprice);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		LinearLayout types = (LinearLayout) keyboard.getChildAt(0);
		assertEquals(3, types.getChildCount());
		types.getChildAt(1).performClick();
		assertEquals("本方最优价格", t(R.id.stockprice));
		assertEquals("2", keyboard.getDecisionCode());
		assertTrue(StandIn.waitFor(() -> t(R.id.couldbuy).equals("可买11300股")));
		((LinearLayout) keyboard.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("1", t(R.id.stockprice));
		assertEquals("", keyboard.getDecisionCode());
		assertTrue(page.onKey(v(R.id.stockprice), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, keyboard.getVisibility());
	}

	@Test
	public void quoteValuesAreTakenFromTheSecondLine() throws Exception {
		open("page_weituo_dbp_pl_buy");
		v(R.id.couldbuy).setText("x");
		HashMap ctrls = new HashMap();
		ctrls.put(2103, "证券名称");
		ctrls.put(36617, "跌停价\nabc");
		ctrls.put(36614, "可买数量\n ");
		ctrls.put(2127, "委托价格\n9.5");
		page.handleCtrlDataReply(new CtrlDataReply(ctrls));
		assertEquals("", t(R.id.stockname));
		assertEquals("", t(R.id.dietingprice));
		assertEquals("x", t(R.id.couldbuy));
		assertEquals("9.50", t(R.id.stockprice));
	}
}
