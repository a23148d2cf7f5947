/*
 * Tests for the LOF redemption page, reusing LofJjrgTest's static helpers. Before each test the
 * page is opened and the test waits until the holdings list adapter has two rows. code types into
 * the code field without waiting for anything.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.LofJjrgTest.dialog;
import static com.evtanix.plat.android.LofJjrgTest.order;
import static com.evtanix.plat.android.LofJjrgTest.press;
import static com.evtanix.plat.android.LofJjrgTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.weituo.component.lof.LOFjjsh;
import com.evtanix.plat.android.ShanxiSecurity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LofJjshTest {

	private LOFjjsh page;

	@Before
	public void openPage() throws Exception {
		Hexin hexin = StandIn.start("page_lof_jjsh");
		page = (LOFjjsh) ((ViewGroup) hexin.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(StandIn.waitFor(() -> page.simpleListAdapter.getCount() == 2));
	}

	private void code(String code) {
		((TextView) page.findViewById(R.id.lof_code)).setText(code);
	}

	@Test
	public void redeemsHeldSharesAndReloadsTheList() throws Exception {
		// The third header column names the redeemable shares.
		assertEquals("可赎回份额", ((TextView) page.header.getChildAt(2)).getText().toString());
		order(page, "160901", "100", "赎回确认");
		// The chosen holding's redeemable shares, 12000, show as the available amount.
		assertEquals("12000", text(page, R.id.lof_available));
		press(R.id.ok_btn);
		assertTrue(StandIn.waitFor(() -> dialog().contains("赎回委托已提交")));
		assertEquals("", text(page, R.id.lof_code));
		press(R.id.ok_btn);
		// Closing the success alert reloads the holdings, so the wait ends when the list again has
		// two rows and the dialog is gone.
		assertTrue(StandIn.waitFor(() -> page.simpleListAdapter.getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void sixCharactersQueryOncePerCode() throws Exception {
		code("160901");
		assertTrue(StandIn.waitFor(() -> text(page, R.id.lof_name).length() > 0));
		int[] tables = new int[1];
		// The observer counts every list reload from this point on.
		page.simpleListAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				tables[0]++;
			}
		});
		// Retyping the same six characters clears the name but sends no query. Submitting then
		// asks for the shares, and the list is not reloaded.
		code("160901");
		assertEquals("", text(page, R.id.lof_name));
		page.findViewById(R.id.lof_submit).performClick();
		assertTrue(StandIn.waitFor(() -> dialog().contains("请输入赎回份额")));
		assertEquals("no second query", 0, tables[0]);
		code("16090");
		// Going to five characters and back counts as a new code, which queries exactly once.
		code("160901");
		assertTrue(StandIn.waitFor(() -> tables[0] == 1));
	}

	@Test
	public void sharesHeldUnderSevenDaysNeedTheWarningPassed() throws Exception {
		order(page, "162903", "100", "赎回确认");
		press(R.id.ok_btn);
		// Shares held for less than seven days bring up a redemption-fee warning before the order
		// is sent.
		assertTrue(StandIn.waitFor(() -> dialog().contains("赎回费")));
		press(R.id.ok_btn);
		assertTrue(StandIn.waitFor(() -> dialog().contains("赎回委托已提交")));
	}

	@Test
	public void unknownCodeShowsTheServersTextAndNoLoginAsksForIt() throws Exception {
		code("999999");
		assertTrue(StandIn.waitFor(() -> dialog().contains("999999 不存在")));
		// An empty account simulates being logged out, so request answers with the login_first
		// toast. The property is cleared in the finally block.
		System.setProperty("current_account", "");
		try {
			page.request();
			assertTrue(StandIn.waitFor(() -> page.getContext().getString(R.string.login_first).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.clearProperty("current_account");
		}
	}
}
