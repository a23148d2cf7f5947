/*
 * Checks two web pages that share one behaviour: each loads the address held in its system
 * property, shows a dialog for a load error, and on coming back to the foreground reloads only an
 * address stored by a finished page. Both tests loop over PAGES and open a fresh activity for each
 * entry.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.optimize.PageComponent;
import com.evtanix.plat.android.ShanxiSecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ZixunZhongxinSW (资讯中心) and ZhangShangSW (掌上营业厅). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Each pair is a layout to open and the system property holding the address that page should
	 * load first.
	 */
	private static final String[][] PAGES = { { "page_zixun_zhongxin", "zixun_url" }, { "page_zhangshang", "zhangshang_url" } };

	private static WebView open(String layout) throws Exception {
		return (WebView) StandIn.start(layout).findViewById(R.id.browser);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachPageOpensItsAddressAndItsFailureDialogCloses() throws Exception {
		for (String[] page : PAGES) {
			WebView web = open(page[0]);
			assertEquals(System.getProperty(page[1]), shadowOf(web).getLastLoadedUrl());
			// The dialog's first content child must carry the error description.
			shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/");
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView message = (TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
			assertTrue(message.getText().toString().contains("ERR_NAME_NOT_RESOLVED"));
			dialog.findViewById(R.id.ok_btn).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void comingBackReloadsOnlyAStoredAddress() throws Exception {
		for (String[] page : PAGES) {
			WebView web = open(page[0]);
			// Hexin's onForeground sent message 1 before any address was stored: nothing reloaded.
			idle();
			assertEquals(System.getProperty(page[1]), shadowOf(web).getLastLoadedUrl());
			// Finishing a page stores its address but loads nothing by itself; only the
			// onForeground call that follows reloads it.
			String reached = System.getProperty("trade_server") + "/content/reached.html";
			shadowOf(web).getWebViewClient().onPageFinished(web, reached);
			idle();
			assertEquals(System.getProperty(page[1]), shadowOf(web).getLastLoadedUrl());
			((PageComponent) web.getParent()).onForeground();
			idle();
			assertEquals(reached, shadowOf(web).getLastLoadedUrl());
		}
	}
}
