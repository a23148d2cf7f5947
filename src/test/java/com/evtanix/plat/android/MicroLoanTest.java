/*
 * Tests for the micro-loan page. open starts page_microloan, takes the page as the parent of the
 * amount field, and waits until the term spinner has an adapter, which is set once the server's
 * terms arrive. choose types an amount and calls the spinner's listener directly with a position.
 * answer waits for the latest AlertDialog and returns its message. The @After clears
 * microloan_has_fund_use so each test starts without it.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MicroLoanTest {

	private MicroLoan page;
	private Spinner term;
	private EditText amount;

	private void open() throws Exception {
		Hexin hexin = StandIn.start("page_microloan");
		amount = (EditText) hexin.findViewById(R.id.microloan_amount);
		page = (MicroLoan) amount.getParent();
		term = (Spinner) page.findViewById(R.id.microloan_term);
		assertTrue(StandIn.waitFor(() -> term.getAdapter() != null));
	}

	@After
	public void settings() {
		System.clearProperty("microloan_has_fund_use");
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void choose(String typed, int position) {
		amount.setText(typed);
		// The listener is called directly, so the page's term handling runs without a real
		// selection event from the spinner.
		term.getOnItemSelectedListener().onItemSelected(term, null, position, position);
	}

	private String answer() throws Exception {
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void opensWithTheServersTermsAndProducts() throws Exception {
		open();
		// The 30-day term needs a fund use, which this broker does not take.
		assertEquals(3, term.getAdapter().getCount());
		// Each spinner item is the term followed by its rate, such as "90天 / 9.0%".
		assertEquals("90天 / 9.0%", term.getAdapter().getItem(2));
		assertEquals(3, ((ListView) page.findViewById(R.id.microloan_products)).getAdapter().getCount());
	}

	@Test
	public void termShowsRepaymentAndInterestRoundedHalfUpAndTheMappedTermsLimit() throws Exception {
		open();
		choose("10000", 1);
		// The repayment is the amount plus the interest: 10000 + 29.17 = 10029.17.
		assertEquals("还款总额:10029.17", text(R.id.microloan_hkje));
		assertEquals("预计利息:29.17", text(R.id.microloan_yjlx));
		// An empty amount gives zero interest.
		choose("", 2);
		assertEquals("预计利息:0.00", text(R.id.microloan_yjlx));
		assertTrue(amount.getHint().toString().contains("300000"));
		// Without a fund use, the 30-day term is left out, so shown position 2 maps to the
		// server's index 3. The hint shows that term's limit of 300000.
		assertEquals(3, MicroLoan.getSelectedIndex(page));
	}

	@Test
	public void withFundUseTheTermResetsThePageAndTakesTheRawPosition() throws Exception {
		System.setProperty("microloan_has_fund_use", "1");
		open();
		assertEquals(4, term.getAdapter().getCount());
		choose("10000", 2);
		assertEquals("预计利息:67.50", text(R.id.microloan_yjlx));
		// With a fund use all four terms are listed, so position 2 is index 2 itself, with its own
		// interest and a limit of 200000.
		assertEquals(2, MicroLoan.getSelectedIndex(page));
		assertTrue(amount.getHint().toString().contains("200000"));
	}

	@Test
	public void zeroAmountsAreEmptied() throws Exception {
		open();
		amount.setText("0");
		// "0" and "0.00" are emptied, while "0.0" is kept as typed.
		assertEquals("", amount.getText().toString());
		amount.setText("0.00");
		assertEquals("", amount.getText().toString());
		amount.setText("0.0");
		assertEquals("0.0", amount.getText().toString());
	}

	@Test
	public void loanIsConfirmedSentAndAnswered() throws Exception {
		open();
		choose("10000", 1);
		page.findViewById(R.id.microloan_submit).performClick();
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation repeats the amount, then the term and rate, and lists the three
		// products.
		assertEquals("借款金额: 10000", ((TextView) confirm.findViewById(R.id.loan_jkje)).getText().toString());
		assertEquals("借款周期/利率: 14/7.5%", ((TextView) confirm.findViewById(R.id.loan_jkzq)).getText().toString());
		ListView list = (ListView) confirm.findViewById(R.id.loan_product_list);
		assertEquals(3, list.getAdapter().getCount());
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		confirm.findViewById(R.id.cancel_btn).performClick();
		assertFalse(confirm.isShowing());

		page.findViewById(R.id.microloan_submit).performClick();
		// The wait ends once a new confirmation replaces the cancelled one.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// The answer repeats the amount, term and rate, and the amount due of 10029.17.
		assertTrue(answer().contains("借款申请已受理：借款 10000 元，期限 14 天，年利率 7.5%，到期应还 10029.17 元"));
		// The cancelled loan was never sent: the one answer is the OK's.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
	}

	@Test
	public void overTheLimitTheServerRefuses() throws Exception {
		open();
		choose("60000", 0);
		// sendLoanRequest is called directly, skipping confirmation. The server refuses 60000
		// because it is over the 7-day limit of 50000.
		page.sendLoanRequest();
		assertTrue(answer().contains("超过 7 天期限的额度 50000 元"));
	}

	@Test
	public void withoutTermsThePageSaysItsDataIsWrong() throws Exception {
		open();
		// An empty control reply leaves the page without terms. Idling the main looper runs the
		// work the reply posted before submit is pressed.
		page.receive(new CtrlDataReply(new HashMap()));
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.microloan_submit).performClick();
		assertEquals("当前页面数据有误!", answer());
	}
}
