/*
 * Drives the option-permission wizard page: each test opens it fresh, waits for the first step's
 * content, then ticks the agreement box, clicks submit, presses back or feeds replies into
 * page.receive directly. Step content is read back from the last HTML given to the WebView. The
 * current step is the header in the step strip that carries ORANGE. The content() and retmsg()
 * helpers build replies in the shape the trade server sends: GBK JSON whose extend_return.retmsg
 * is the Base64 of UTF-8 HTML.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;
import com.evtanix.optimize.ResourceResponse;
import com.evtanix.optimize.TextResponse;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.nio.charset.Charset;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StockOptionAuthTest {

	/**
	 * Text colour of the current step's header; the other headers are expected in
	 * list_divide_color.
	 */
	private static final int ORANGE = Color.parseColor("#FF6600");

	private Hexin hexin;
	private StockOptionAuthToSimulation page;
	private CheckBox agree;
	private Button submit;

	/**
	 * The wizard view is found as the parent of its step strip, and the wait makes every test
	 * start after the opening request has been answered.
	 */
	@Before
	public void openPage() throws Exception {
		hexin = StandIn.start("page_stock_option_auth");
		page = (StockOptionAuthToSimulation) hexin.findViewById(android.R.id.content).findViewById(R.id.stock_qxkt_top).getParent();
		agree = (CheckBox) page.findViewById(R.id.check_xy_state);
		submit = (Button) page.findViewById(R.id.submit);
		assertTrue(StandIn.waitFor(() -> shows("投资者教育")));
	}

	private String html() {
		WebView web = (WebView) page.findViewById(R.id.browser);
		// Before any HTML is loaded the shadow returns null, so this yields an empty string and a
		// shows() check fails instead of throwing.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private boolean shows(String text) {
		return html().contains(text);
	}

	/**
	 * The step index is the child position in the header strip: 0 for the first step, 3 for the
	 * one shown after the application.
	 */
	private int headerColour(int step) {
		View header = ((LinearLayout) page.findViewById(R.id.stock_qxkt_top)).getChildAt(step);
		return ((TextView) header.findViewById(R.id.step_name)).getCurrentTextColor();
	}

	/**
	 * The box is ticked on every call because a new step clears it and leaves submit disabled.
	 */
	private void next(String expected) throws Exception {
		agree.setChecked(true);
		submit.performClick();
		assertTrue(StandIn.waitFor(() -> shows(expected)));
	}

	@Test
	public void opensOnFirstStepWithTheServersContent() {
		assertTrue(shows("王小明"));
		assertEquals(ORANGE, headerColour(0));
		assertEquals(hexin.getResources().getColor(R.color.list_divide_color), headerColour(1));
	}

	@Test
	public void agreeBoxGatesNext() {
		assertFalse(submit.isEnabled());
		agree.setChecked(true);
		assertTrue(submit.isEnabled());
		agree.setChecked(false);
		assertFalse(submit.isEnabled());
	}

	@Test
	public void appliesAndClosesOnTheLastStep() throws Exception {
		next("风险揭示");
		assertEquals(ORANGE, headerColour(1));
		assertFalse("agreement is asked again on 风险揭示", submit.isEnabled());
		next("0123456789");
		assertEquals("申请开通", submit.getText().toString());
		// On the third step the button reads 申请开通 and the agreement row is gone, so this click
		// applies without ticking the box.
		assertEquals(View.GONE, page.findViewById(R.id.stock_qxkt_check_layout).getVisibility());

		submit.performClick();
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("已受理"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work still queued on the main looper, so the success state is in place before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.succ_text).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.browser).getVisibility());
		assertEquals(ORANGE, headerColour(3));
		assertEquals("关闭", submit.getText().toString());

		submit.performClick();
		assertTrue(hexin.isFinishing());
	}

	@Test
	public void backWalksBackToTheCachedStepThenLeaves() throws Exception {
		next("风险揭示");
		// Back from step two shows the cached first step and keeps the activity open, and the
		// second header returns to the divider colour.
		hexin.onBackPressed();
		assertTrue(shows("投资者教育"));
		assertEquals(hexin.getResources().getColor(R.color.list_divide_color), headerColour(1));
		assertFalse(hexin.isFinishing());

		agree.setChecked(true);
		submit.performClick();
		// Only the looper is idled here, with no wait, so the second step must come from what was
		// cached on the way forward.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("cached content shows without a request", shows("风险揭示"));

		hexin.onBackPressed();
		hexin.onBackPressed();
		assertTrue(hexin.isFinishing());
	}

	@Test
	public void aStepsContentThatComesAfterBackIsKeptForThatStep() throws Exception {
		agree.setChecked(true);
		submit.performClick();
		hexin.onBackPressed();
		// A content reply that lands after back does not replace the first step, which the next
		// assertion checks.
		page.receive(content(retmsg("<html>风险揭示（迟到）</html>")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows("投资者教育"));
		next("风险揭示");
	}

	@Test
	public void afterALinkOnTheFirstStepBackReloadsItOnce() {
		WebView web = (WebView) page.findViewById(R.id.browser);
		// Following a link replaces the first step's content, so the first back reloads that step
		// and only the second back finishes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/more.html");
		hexin.onBackPressed();
		assertFalse(hexin.isFinishing());
		assertTrue(shows("投资者教育"));
		hexin.onBackPressed();
		assertTrue(hexin.isFinishing());
	}

	@Test
	public void replyCode3004SaysSoAndLeaves() {
		// A 3004 text reply shows the refusal string as a toast and finishes the activity.
		page.receive(new TextResponse(3004, "提示", "账户信息不符"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hexin.getString(R.string.stock_option_auth_refused), ShadowToast.getTextOfLatestToast());
		assertTrue(hexin.isFinishing());
	}

	private static ResourceResponse content(String json) {
		// GBK matches the charset the trade server uses for the JSON of a content reply.
		return new ResourceResponse(json.getBytes(Charset.forName("GBK")));
	}

	private static String retmsg(String html) {
		return "{\"extend_return\":{\"retmsg\":\"" + Base64.getEncoder().encodeToString(html.getBytes(Charset.forName("UTF-8"))) + "\"}}";
	}

	@Test
	public void contentRepliesAreCutAtTheHtmlEndOrDropped() {
		// Everything after </html> is cut, so 尾部 never reaches the WebView.
		page.receive(content(retmsg("<html>新内容</html>尾部")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("<html>新内容</html>", html());

		// A reply whose HTML has no </html>, and one without extend_return, are both ignored and
		// the earlier content stays.
		page.receive(content(retmsg("<p>无结束标签</p>")));
		page.receive(content("{\"other\":{}}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("<html>新内容</html>", html());
	}
}
