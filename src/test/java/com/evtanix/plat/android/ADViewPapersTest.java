/*
 * Drives the ad pager on a started page. A saved local image plus two fetched ones give three
 * pages, told apart by their top-left pixel colour. The tests check how often the list is fetched,
 * which image a page falls back to, and where a tap leads.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;
import com.evtanix.optimize.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADViewPapersTest {

	/**
	 * BLUE and ORANGE are the two fetched images, and GREY is the default image a page falls back
	 * to.
	 */
	static final int BLUE = 0xff2040c0, ORANGE = 0xfff09020, GREY = 0xffdddddd;

	Hexin hexin;
	ViewGroup content;
	ADViewPapers papers;

	@After
	public void settings() {
		// Points op_logo_url back at the trade server's list after each test, since the first test
		// aims it at a missing file.
		System.setProperty("op_logo_url", System.getProperty("trade_server") + "/adlist/op_logo.json");
	}

	void start() throws Exception {
		Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		green.eraseColor(0xff00ff00);
		File dir = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
		green.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(dir, "oplogo#https:__www.example.com_notice.html")));
		hexin = StandIn.start("page_ad_viewpapers");
		content = (ViewGroup) hexin.findViewById(android.R.id.content);
		papers = (ADViewPapers) content.getChildAt(0);
		// Two offscreen pages keep all three images as children, so page() can find each one.
		papers.setOffscreenPageLimit(2);
		assertTrue(StandIn.waitFor(() -> page(BLUE) != null && page(ORANGE) != null && page(0xff00ff00) != null));
	}

	ImageView page(int color) {
		for (int i = 0; i < papers.getChildCount(); i++) {
			ImageView image = (ImageView) papers.getChildAt(i);
			if (((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == color) {
				return image;
			}
		}
		return null;
	}

	void showAgain() {
		// Removing and re-adding the pager makes it attach again, which is how the tests trigger
		// another list fetch.
		content.removeView(papers);
		content.addView(papers);
	}

	String browserUrl() {
		View top = content.getChildAt(0);
		return top instanceof Browser ? shadowOf((Browser) top).getLastLoadedUrl() : null;
	}

	@Test
	public void asksForTheListAtMostEveryTenMinutes() throws Exception {
		start();
		long asked = papers.lastRequestOPLogoTime;
		assertTrue(asked > 0);
		// Any new fetch would now fail, so an unchanged time and page count show that no fetch ran
		// this soon after the first.
		System.setProperty("op_logo_url", System.getProperty("trade_server") + "/content/none.json");
		showAgain();
		assertEquals(asked, papers.lastRequestOPLogoTime);
		assertEquals(3, papers.getAdapter().getCount());

		// With the time cleared, a fetch runs and fails. Under resId 0 the three pages stay; under
		// resId 1 only the grey default remains; the failed fetch never records a time.
		papers.resId = 0;
		papers.lastRequestOPLogoTime = 0;
		showAgain();
		assertTrue(StandIn.waitFor(() -> papers.lastRequestOPLogoTime == 0));
		assertEquals(3, papers.getAdapter().getCount());
		papers.resId = 1;
		showAgain();
		assertTrue(StandIn.waitFor(() -> papers.getAdapter().getCount() == 1 && page(GREY) != null));
		assertEquals(0, papers.lastRequestOPLogoTime);
	}

	@Test
	public void showsRemoteNativeOrDefaultImages() throws Exception {
		start();
		ArrayList loaded = new ArrayList();
		papers.mAdLoadListener = (bitmap, path, position) -> loaded.add(position + " " + path.path);
		papers.loader = new ImageLoader();
		papers.lastRequestOPLogoTime = 0;
		showAgain();
		assertTrue(StandIn.waitFor(() -> loaded.size() == 2));
		// Each load reports its position and path, and the first is one of the two fetched images.
		assertTrue(loaded.get(0).toString().matches("[01] .*/content/op_logo_(blue|orange).png"));

		new File(hexin.getFilesDir(), "oplogo#https:__www.example.com_notice.html").delete();
		ArrayList list = new ArrayList();
		// A local path whose file is gone and an empty path both show the grey default, and
		// setting the list directly starts no fetch.
		list.add(new ADImagePath("", papers.getContext().getFilesDir() + "/oplogo#https:__www.example.com_notice.html", "x"));
		list.add(new ADImagePath(null, "", "x"));
		papers.setImage(list);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, papers.getChildCount());
		assertSame(page(GREY), papers.getChildAt(0));
		assertEquals(GREY, ((BitmapDrawable) ((ImageView) papers.getChildAt(1)).getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals(0, papers.lastRequestOPLogoTime);
	}

	@Test
	public void tapsOpenTheLinkUnlessTakenOrMissing() throws Exception {
		start();
		page(ORANGE).performClick();
		assertSame(papers, content.getChildAt(0));
		ArrayList taken = new ArrayList();
		// A listener that takes the tap receives the link, and no browser opens.
		papers.mAdHrefListener = path -> taken.add(path.link);
		page(BLUE).performClick();
		assertTrue(taken.get(0).toString().endsWith("/content/toutiao_ad.html"));
		assertSame(papers, content.getChildAt(0));

		papers.mAdHrefListener = null;
		// Without a listener, the tap opens a Browser page at the link and logs a statistics
		// entry; after going back, blue opens its own link.
		page(0xff00ff00).performClick();
		assertEquals("https://www.example.com/notice.html", browserUrl());
		assertTrue(ShadowLog.getLogsForTag("StatisticsManager").get(0).msg.startsWith("001205 广告位 "));
		hexin.onBackPressed();
		page(BLUE).performClick();
		assertTrue(browserUrl().endsWith("/content/toutiao_ad.html"));
	}
}
