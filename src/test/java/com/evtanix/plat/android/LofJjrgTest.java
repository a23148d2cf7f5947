/*
 * Tests for the LOF subscription and purchase page. Before each test, page_lof_jjrg is opened and
 * the test waits until the available funds show 50000.00. The static helpers text, dialog, press
 * and order are also used by the redemption tests. order types the code, waits for the fund name,
 * types the amount, submits, and waits for a dialog containing the expected text.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.weituo.component.lof.LOFjjrg;
import com.evtanix.plat.android.ShanxiSecurity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LofJjrgTest {

	private Hexin hexin;
	private LOFjjrg page;

	@Before
	public void openPage() throws Exception {
		hexin = StandIn.start("page_lof_jjrg");
		page = (LOFjjrg) ((ViewGroup) hexin.findViewById(android.R.id.content)).getChildAt(0);
		// Waiting for the available amount means the page's first query has been answered before
		// any test runs.
		assertTrue(StandIn.waitFor(() -> text(R.id.lof_available).equals("50000.00")));
	}

	private String text(int id) {
		return text(page, id);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// dialog returns "" when there is no dialog, when the latest one is hidden, or when it has
		// no dialog_content group. This lets waits poll it before any dialog exists.
		ViewGroup content = d == null || !d.isShowing() ? null : (ViewGroup) d.findViewById(R.id.dialog_content);
		return content == null ? "" : ((TextView) content.getChildAt(0)).getText().toString();
	}

	static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	static void order(View page, String code, String amount, String expected) throws Exception {
		((TextView) page.findViewById(R.id.lof_code)).setText(code);
		assertTrue(StandIn.waitFor(() -> text(page, R.id.lof_name).length() > 0));
		((TextView) page.findViewById(R.id.lof_amount)).setText(amount);
		page.findViewById(R.id.lof_submit).performClick();
		assertTrue(StandIn.waitFor(() -> dialog().contains(expected)));
	}

	@Test
	public void purchasesAfterConfirmation() throws Exception {
		order(page, "160901", "1000", "申购确认");
		assertEquals("开放申购", text(R.id.lof_status));
		press(R.id.ok_btn);
		assertTrue(StandIn.waitFor(() -> dialog().contains("申购委托已提交")));
		assertEquals("", text(R.id.lof_code));
		press(R.id.ok_btn);
		assertEquals("", dialog());
	}

	@Test
	public void aFundInSubscriptionTurnsThePageToRengou() throws Exception {
		// Fund 161902 is in its subscription period, so the button, the amount label and the
		// status switch to the subscription wording.
		order(page, "161902", "2000", "认购确认");
		assertEquals("认购", text(R.id.lof_submit));
		assertEquals("认购金额:", text(R.id.lof_amount_label));
		assertEquals("认购期", text(R.id.lof_status));
		press(R.id.ok_btn);
		assertTrue(StandIn.waitFor(() -> dialog().contains("认购委托已提交")));
	}

	@Test
	public void cancelOnlyClosesAndARiskierFundNeedsTheWarningPassed() throws Exception {
		order(page, "162903", "100", "申购确认");
		press(R.id.cancel_btn);
		// Counting the shown dialogs before submitting again shows that cancel sent nothing: only
		// the new confirmation is added to the count.
		int shown = ShadowDialog.getShownDialogs().size();
		page.findViewById(R.id.lof_submit).performClick();
		assertTrue(StandIn.waitFor(() -> dialog().contains("申购确认")));
		assertEquals("cancel sent nothing", shown + 1, ShadowDialog.getShownDialogs().size());
		press(R.id.ok_btn);
		// For this riskier fund, OK on the confirmation first brings up a risk warning, and the
		// order is sent only after that warning is passed.
		assertTrue(StandIn.waitFor(() -> dialog().contains("风险等级")));
		press(R.id.ok_btn);
		assertTrue(StandIn.waitFor(() -> dialog().contains("申购委托已提交")));
	}

	@Test
	public void unknownCodeShowsTheServersTextAndNoLoginAsksForIt() throws Exception {
		((TextView) page.findViewById(R.id.lof_code)).setText("999999");
		assertTrue(StandIn.waitFor(() -> dialog().contains("999999 不存在")));
		assertEquals("", text(R.id.lof_name));
		// An empty current_account stands for being logged out. The finally block clears the
		// property so later tests see the default.
		System.setProperty("current_account", "");
		try {
			page.request();
			assertTrue(StandIn.waitFor(() -> hexin.getString(R.string.login_first).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.clearProperty("current_account");
		}
	}

	@Test
	public void rgSgOpensAFreshPurchasePage() {
		page.findViewById(R.id.lof_to_sg).performClick();
		// After the click, the top content child is a new LOFjjrg instance, not the old page.
		Object top = ((ViewGroup) hexin.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(top instanceof LOFjjrg && top != page);
	}
}
