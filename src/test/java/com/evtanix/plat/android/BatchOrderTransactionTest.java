/*
 * Robolectric tests for the batch-order page, on both its buy and sale sides. Each test opens the
 * page with open, fills its fields, and reads the results from the page's views and from the
 * latest dialog that ShadowDialog recorded. Every helper reads the shared page field, so open must
 * run first. Quotes and server replies arrive asynchronously, so checks on them go through w,
 * which fails unless StandIn.waitFor sees its condition come true.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.*;
import android.widget.*;

import com.evtanix.android.weituo.component.plxd.*;
import com.evtanix.android.weituo.component.rzrq.RzrqWeituoRecord;
import com.evtanix.optimize.TextResponse;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BatchOrderTransactionTest {

	private BatchOrderTransaction page;

	private void open(String side) throws Exception {
		// The page is the first child of the activity's content frame. The layout name is built
		// from the side, for example "page_weituo_plxd_buy".
		page = (BatchOrderTransaction) ((ViewGroup) StandIn.start("page_weituo_plxd_" + side).findViewById(android.R.id.content)).getChildAt(0);
	}

	private TextView v(int id) { return (TextView) page.findViewById(id); }

	private String t(int id) { return v(id).getText().toString(); }

	private static Dialog last() { return ShadowDialog.getLatestDialog(); }

	private static void w(BooleanSupplier c) throws Exception { assertTrue(StandIn.waitFor(c)); }

	private void policy(int index) {
		// The upper limit is set to 5 before a policy is picked, so the later asserts can see that
		// picking a policy overwrites the field, here with 1000000.
		v(R.id.up_limit_edit).setText("5");
		v(R.id.policy_tv).performClick();
		ListView list = (ListView) page.spinnerView.findViewById(R.id.spinner_list);
		list.performItemClick(null, index, index);
		// Policy 0 hides the lower-limit row, and every other index shows it.
		assertEquals(index == 0 ? View.GONE : View.VISIBLE, page.findViewById(R.id.down_limit).getVisibility());
	}

	private void order(String code, String amount, String up, String down) throws Exception {
		v(R.id.stockcode).setText(code);
		// The price field fills only once the quote for the code has arrived, so the amount and
		// the limits are typed after that.
		w(() -> t(R.id.stockprice).length() > 0);
		v(R.id.stockamount).setText(amount);
		v(R.id.up_limit_edit).setText(up);
		v(R.id.down_limit_edit).setText(down);
		v(R.id.btn_transaction).performClick();
	}

	private String[] rows() throws Exception {
		// rows waits until the latest dialog is showing and holds the batch-order list. It then
		// reads the row strings through getItems on the list's parent view.
		w(() -> last() != null && last().isShowing() && last().findViewById(R.id.batch_order_weituo_dialog_lv) != null);
		return BatchOrderWeituoDialogView.getItems((BatchOrderWeituoDialogView) last().findViewById(R.id.batch_order_weituo_dialog_lv).getParent());
	}

	@Test
	public void opensFixedQuotesAndRefreshesHoldings() throws Exception {
		open("buy");
		assertEquals("固定数量 买入", t(R.id.policy_tv) + " " + t(R.id.btn_transaction));
		assertEquals(View.GONE, page.findViewById(R.id.down_limit).getVisibility());
		v(R.id.stockcode).setText("600036");
		// Setting the code starts a quote; the name is filled only when the reply arrives.
		w(() -> t(R.id.stockname).equals("招商银行"));
		assertEquals("35.40", t(R.id.stockprice));
		RzrqWeituoRecord holdings = (RzrqWeituoRecord) page.findViewById(R.id.chicang_stock_list);
		w(() -> holdings.model != null);
		// Clearing model lets the next wait tell a fresh load apart from the first one, because
		// only the refresh click can set it again.
		holdings.model = null;
		page.findViewById(R.id.refresh_buttom).performClick();
		w(() -> holdings.model != null);
	}

	@Test
	public void policiesSwitchTheLowerRowResetAndCheckLimits() throws Exception {
		open("buy");
		policy(1);
		assertEquals("单笔下限 1000000", t(R.id.down_limit_tv) + " " + t(R.id.up_limit_edit));
		order("600000", "1000", "50", "60");
		// The alert text is the first child of the dialog_content group. Both failed limits are
		// joined by a newline, so every failing limit check is reported at once.
		String alert = "" + ((TextView) ((ViewGroup) last().findViewById(R.id.dialog_content)).getChildAt(0)).getText();
		assertEquals("单笔上限不能小于单笔下限，且不能大于1000000\n单笔下限不能小于100，且不能大于单笔上限", alert);
		last().findViewById(R.id.ok_btn).performClick();
		policy(2);
		assertEquals("递减数量", t(R.id.down_limit_tv));
		// With policy 2, an upper limit of 2000000 is above 1000000 and a decrement of 50 is below
		// 100, so both messages appear.
		order("600000", "1000", "2000000", "50");
		assertEquals("单笔上限不能小于100，且不能大于1000000\n递减数量不能小于100", "" + ((TextView) ((ViewGroup) last().findViewById(R.id.dialog_content)).getChildAt(0)).getText());
		policy(0);
		// With policy 0, only the upper limit is reported: 50 is below 100, and the hidden lower
		// value 100 adds no message.
		order("600000", "1000", "50", "100");
		assertEquals("单笔上限不能小于100，且不能大于1000000", "" + ((TextView) ((ViewGroup) last().findViewById(R.id.dialog_content)).getChildAt(0)).getText());
		// A four-digit code is refused. While the alert is up the transaction button is not
		// clickable, and it becomes clickable again once OK closes the alert.
		v(R.id.stockcode).setText("6000");
		v(R.id.btn_transaction).performClick();
		assertEquals("请输入6位证券代码", "" + ((TextView) ((ViewGroup) last().findViewById(R.id.dialog_content)).getChildAt(0)).getText());
		assertFalse(v(R.id.btn_transaction).isClickable());
		last().findViewById(R.id.ok_btn).performClick();
		assertFalse(last().isShowing());
		assertTrue(v(R.id.btn_transaction).isClickable());
	}

	@Test
	public void confirmedBuyIsEntrustedWithThePolicyLine() throws Exception {
		open("buy");
		((CheckBox) v(R.id.cb_entrust_policy)).setChecked(true);
		order("000002", "2500", "1000", "100");
		// The confirmation row reads: code, name, price, amount, policy, per-order limit and order
		// count. 2500 shares at a fixed 1000 gives 3 orders. The checked strategy box adds the
		// strategy line to the last row.
		assertEquals("[000002, 万科A, 7.95元, 2500股, 固定数量, 1000, 3笔\n6.委托策略：开盘后分批报送\n\n您的委托将分 3 笔报送]", Arrays.toString(rows()));
		// Cancel closes the confirmation without sending anything. The button is clickable again
		// afterwards, so the same order can be submitted a second time.
		last().findViewById(R.id.cancel_btn).performClick();
		assertFalse(last().isShowing());
		w(() -> v(R.id.btn_transaction).isClickable());
		v(R.id.btn_transaction).performClick();
		rows();
		last().findViewById(R.id.ok_btn).performClick();
		// After OK, the latest dialog is a plain alert without the list: the submission answer.
		// The code field is emptied afterwards.
		w(() -> last().isShowing() && last().findViewById(R.id.batch_order_weituo_dialog_lv) == null);
		assertTrue(("" + ((TextView) ((ViewGroup) last().findViewById(R.id.dialog_content)).getChildAt(0)).getText()).startsWith("批量买入委托已提交：万科A(000002) 共 3 笔 2500 股"));
		assertEquals("", t(R.id.stockcode));
	}

	@Test
	public void sellRepliesOpenTheDialogWithRowsPerPolicy() throws Exception {
		open("sale");
		policy(1);
		order("600000", "1000", "600", "200");
		// On the sale side, policy 1 shows as "区间随机" with the range [down,up]. Here 1000 shares
		// are split into 3 orders.
		assertEquals("[600000, 浦发银行, 10.25元, 1000股, 区间随机, [200,600], 3笔\n您的委托将分 3 笔报送]", Arrays.toString(rows()));
		last().dismiss();
		policy(2);
		order("600000", "1000", "600", "200");
		// Policy 2 shows the decrement 200 at row 4 and the range [100,600] at row 5.
		assertEquals("数量递减200 [100,600]", rows()[4] + " " + rows()[5]);
		last().dismiss();
		// A text reply with id 3004 is shown as an alert holding its content text.
		page.handleTextDataReply(new TextResponse(3004, "提示", "其他回复"));
		assertEquals("其他回复", "" + ((TextView) ((ViewGroup) last().findViewById(R.id.dialog_content)).getChildAt(0)).getText());
	}
}
