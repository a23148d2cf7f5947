/*
 * Tests for the page that hosts a Browser view. The page loads the address from the
 * jinhuijinrong_url property. Its download listener hands an https address to another app through
 * a VIEW intent, while an ftp address and a null one start nothing.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.DownloadListener;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.ShanxiSecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JinHuiJinRongTest {

	@Test
	public void opensTheAddressFromTheSettings() throws Exception {
		Hexin hexin = StandIn.start("page_jinhuijinrong");
		Browser browser = (Browser) hexin.findViewById(R.id.view_browser);
		// Robolectric's shadow keeps the last URL loaded, which stands for what the page opened.
		assertEquals(System.getProperty("jinhuijinrong_url"), shadowOf(browser).getLastLoadedUrl());
	}

	@Test
	public void onlyWebDownloadsGoToAnotherApp() throws Exception {
		Hexin hexin = StandIn.start("page_jinhuijinrong");
		DownloadListener downloads = shadowOf((Browser) hexin.findViewById(R.id.view_browser)).getDownloadListener();
		downloads.onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 1);
		Intent intent = shadowOf(hexin).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/a.pdf", intent.getDataString());

		// Neither of these two calls starts an activity, so the queue stays empty and
		// getNextStartedActivity returns null.
		downloads.onDownloadStart("ftp://example.com/a.pdf", "", "", "application/pdf", 1);
		downloads.onDownloadStart(null, "", "", "application/pdf", 1);
		assertNull(shadowOf(hexin).getNextStartedActivity());
	}
}
