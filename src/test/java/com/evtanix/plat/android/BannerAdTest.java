/*
 * Checks the banner ad view end to end: whether its list comes from the cache file, a fetch or the
 * default ad, and what it saves in the cache directory. It also covers how ads cycle and hide,
 * which events make the view fetch again, and how the config clamps its two timings. Each case
 * waits for the banner's text to match.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.component.ad.HxBannerAdView;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.BannerAdConfig;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.PushService;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

	private static final String FIRST = "新股申购 一键打新";
	/**
	 * A cached list with one ad whose title differs from the fetched ads, so the shown text tells
	 * cache from fetch.
	 */
	private static final String CACHED = "{\"width\":4,\"height\":1,\"ads\":[{\"title\":\"缓存广告\",\"image\":\"banner_ad_2.png\"}]}";

	private static HxBannerAdView banner(String shows) throws Exception {
		HxBannerAdView banner = (HxBannerAdView) StandIn.start("page_banner_ad").findViewById(R.id.banner_ad_view);
		// Waits until the banner shows that text; any other text makes the wait time out and fails
		// the assertion.
		assertTrue(StandIn.waitFor(() -> shows.equals(banner.getText().toString())));
		return banner;
	}

	private static File cache(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	private static void write(String name, String text) throws Exception {
		Files.write(cache(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(cache(name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void aMissFetchesSavesAndShowsTheList() throws Exception {
		HxBannerAdView banner = banner(FIRST);
		assertTrue(banner.getBackground() instanceof BitmapDrawable);
		assertTrue(read("banner_ad_list.txt").contains(FIRST));
		// A fetch saves both the list and its parameters, and the parameters hold 600.
		assertTrue(read("banner_ad_parameter.txt").contains("600"));
	}

	@Test
	public void aUsableCacheShowsAndABadOneFallsBackToTheFetch() throws Exception {
		StandIn.start("page_jinhuijinrong");
		write("banner_ad_list.txt", CACHED);
		banner("缓存广告");
		// A truncated list makes the cache unusable, so the banner fetches and overwrites both
		// files, replacing the interval of 20.
		write("banner_ad_list.txt", "{\"ads\":");
		write("banner_ad_parameter.txt", "{\"refresh_interval\":\"20\"}");
		banner(FIRST);
		assertTrue(read("banner_ad_list.txt").contains(FIRST));
		assertTrue(read("banner_ad_parameter.txt").contains("600"));
	}

	@Test
	public void adsShowInTurnAtTheClampedIntervalAndHideWhenLeft() throws Exception {
		HxBannerAdView banner = banner(FIRST);
		// A refresh (an answer of the trade server) may show the first ad again: time from its last showing.
		long[] shown = { SystemClock.uptimeMillis() };
		banner.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (FIRST.equals(s.toString())) {
					shown[0] = SystemClock.uptimeMillis();
				}
			}
		});
		// Advances the clock one second at a time until the first ad gives way, so the measured
		// gap falls on whole seconds.
		assertTrue(StandIn.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !FIRST.equals(banner.getText().toString());
		}));
		assertEquals("融资融券 开户有礼", banner.getText().toString());
		// 15000 ms is 15 seconds, the lowest interval the config allows, as the clamp test shows
		// for a given value of 5.
		assertEquals(15000, SystemClock.uptimeMillis() - shown[0]);
		// Page 2710 opens a browser page on top; the banner's page goes to the background and the
		// banner hides.
		AppCore.executeAction(new PageAction(1, 2710));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void withoutAListTheDefaultAdShows() throws Exception {
		StandIn.start("page_jinhuijinrong");
		String url = System.getProperty("banner_ad_list_url");
		// A list address that does not exist makes the fetch fail; finally restores the property
		// so later tests fetch normally.
		System.setProperty("banner_ad_list_url", url + ".none");
		try {
			HxBannerAdView banner = banner("行情资讯，尽在掌握");
			// The show runs once on attaching, once more after the failed fetch.
			assertTrue(StandIn.waitFor(() -> ShadowLog.getLogsForTag("AM_ADS").stream().filter(l -> l.msg.contains("entryShowBannerAd")).count() == 2));
			assertTrue(ShadowLog.getLogsForTag("HttpHelper").stream().anyMatch(l -> l.msg.contains(".none")));
			assertEquals("行情资讯，尽在掌握", banner.getText().toString());
			// A failed fetch writes no list file.
			assertFalse(cache("banner_ad_list.txt").exists());
		} finally {
			System.setProperty("banner_ad_list_url", url);
		}
	}

	@Test
	public void theServerLinkAnsweringRefetchesTheList() throws Exception {
		StandIn.start("page_jinhuijinrong");
		write("banner_ad_list.txt", CACHED);
		HxBannerAdView banner = banner("缓存广告");
		// An answer from the trade server, here to an empty request, triggers a fetch that
		// replaces both the cached ad and the cached file.
		AppCore.request(0, 0, 0, "");
		assertTrue(StandIn.waitFor(() -> FIRST.equals(banner.getText().toString())));
		assertTrue(read("banner_ad_list.txt").contains(FIRST));
	}

	@Test
	public void theHeartbeatsAnswerAtTheStartRefetchesTheList() throws Exception {
		StandIn.start("page_jinhuijinrong");
		write("banner_ad_list.txt", CACHED);
		HxBannerAdView banner = banner("缓存广告");
		// Releasing PushService lets the service's create start a fresh push instance, and the
		// answer to its heartbeat triggers the fetch.
		PushService.releaseInstance();
		// Builds the service from the intent that Hexin's start sent, so its onCreate runs as it
		// would in the app.
		Robolectric.buildService(CommunicationService.class, shadowOf((Hexin) banner.getContext()).getNextStartedService()).create();
		assertTrue(StandIn.waitFor(() -> FIRST.equals(banner.getText().toString())));
		assertTrue(read("banner_ad_list.txt").contains(FIRST));
	}

	@Test
	public void intervalAndCacheTimeAreClamped() {
		BannerAdConfig config = new BannerAdConfig(null);
		// Null or empty gives the defaults 60 and 1800; 5 rises to 15 and 120; 200 caps the
		// interval at 120 but keeps the cache time; 9999 gives 120 and 3600.
		String[] given = { null, "", "5", "30", "200", "60", "9999" };
		int[] interval = { 60, 60, 15, 30, 120, 60, 120 };
		int[] cacheTime = { 1800, 1800, 120, 120, 200, 120, 3600 };
		for (int i = 0; i < given.length; i++) {
			config.setRefreshInterval(given[i]);
			config.setCacheTime(given[i]);
			assertEquals(interval[i], config.getRefreshInterval());
			assertEquals(cacheTime[i], config.getCacheTime());
		}
	}
}
