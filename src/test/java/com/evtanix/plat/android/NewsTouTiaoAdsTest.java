package com.evtanix.plat.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.android.component.*;
import com.evtanix.optimize.NewsAd;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTouTiaoAdsTest {

	Hexin hexin;
	NewsTouTiaoAdsView view;
	NewsTouTiaoAdsView.ViewPageAdapter adapter;
	ViewPager pager;

	@After
	public void settings() {
		// Nothing of this test's banner may run into the next one.
		if (view != null) {
			view.release();
		}
		// Cleared rather than set, so the next test runs with the property unset; with it at 1
		// only the first page remains.
		System.clearProperty("show_or_hide_toutiao_ad");
		// Every test has started the server by now, so trade_server holds its address and these
		// two lines restore StandIn's defaults after tests that point a list at none.json.
		System.setProperty("news_toutiao_ad_url", System.getProperty("trade_server") + "/adlist/news_toutiao_ads.json");
		System.setProperty("news_toutiao_url", System.getProperty("trade_server") + "/content/news_toutiao.json");
	}

	/** Starts the page and waits for its pages, the first one the headline list's top story. */
	void start(int pages) throws Exception {
		open();
		// For pages == 0 the short-circuit skips getAd(0), which an empty adapter has no entry
		// for; waitFor gives up after five seconds and the assert then fails.
		assertTrue(StandIn.waitFor(() -> adapter.getCount() == pages && (pages == 0 || adapter.getAd(0) != null)));
	}

	/**
	 * Unlike start, returns without waiting, for tests whose first page or count differs from what
	 * start polls for.
	 */
	void open() throws Exception {
		hexin = StandIn.start("page_news_toutiao_ads");
		view = (NewsTouTiaoAdsView) hexin.findViewById(R.id.news_toutiao_ads);
		adapter = NewsTouTiaoAdsView.accessAdapter(view);
		pager = NewsTouTiaoAdsView.accessViewPager(view);
	}

	static NewsAd ad(String type, String img, Object start, Object end) {
		// Start and end become their decimal text, so passing "" gives an empty time field, as the
		// filter test's last case uses.
		return new NewsAd(type, "http://x/" + type, img, "" + start, "" + end, "", "");
	}

	static void idle(int seconds) {
		// Advances the main looper's clock and runs whatever falls due, which drives the 3-second
		// auto-scroll and the dialog timeout without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static MotionEvent ev(int action, int y) {
		// Action codes are MotionEvent's: 0 down, 1 up, 2 move; x is fixed at 5.
		return MotionEvent.obtain(0, 0, action, 5, y, 0);
	}

	static int res(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	ImageView page(int position) {
		// Reads the adapter's weak reference for the position and returns the view it still refers
		// to.
		return (ImageView) ((WeakReference) NewsTouTiaoAdsView.ViewPageAdapter.accessImageViews(adapter).get(position)).get();
	}

	int px(int position) {
		// Cached images are solid blue from cacheImage, so the top-left pixel tells a cached image
		// from a downloaded one.
		return ((BitmapDrawable) page(position).getDrawable()).getBitmap().getPixel(0, 0);
	}

	String browserUrl() {
		return shadowOf((Browser) ((ViewGroup) hexin.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void loadsAndCachesTheListOnlyWhenSetToShow() throws Exception {
		start(3);
		assertEquals("4", adapter.getAd(2).getType());
		assertEquals(4, ((ArrayList) view.readCache(NewsTouTiaoAdsView.accessCacheDirPath(view))).size());
		// With the ad list URL pointing at a missing file, a fresh start still shows three pages,
		// which must come from the cache written above.
		System.setProperty("news_toutiao_ad_url", System.getProperty("trade_server") + "/content/none.json");
		start(3);

		System.setProperty("show_or_hide_toutiao_ad", "1");
		start(1);
		// The hidden ads also leave no auto-scroll future scheduled.
		assertNull(NewsTouTiaoAdsView.accessScheduledFuture(view));
	}

	/** Puts a blue image in the banner's image cache under the name. */
	static void cacheImage(String name) throws Exception {
		File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "newsimage");
		Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Opaque blue, 0xff0000ff, the colour px compares against.
		blue.eraseColor(0xff0000ff);
		dir.mkdirs();
		// The quality argument is ignored for PNG, which is lossless.
		blue.compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(dir + "/" + name));
	}

	@Test
	public void showsCachedOrDownloadedImagesAndOneDotPerPage() throws Exception {
		cacheImage("toutiao_ad_red.png");
		start(3);
		pager.setCurrentItem(1);
		// Only the red ad's image is cached, so page 2 has to wait for its download, whose
		// top-left pixel is 0xff20a040, while page 1 is already blue.
		assertTrue(StandIn.waitFor(() -> px(2) == 0xff20a040));
		assertEquals(0xff0000ff, px(1));

		ViewGroup dots = NewsTouTiaoAdsView.accessPageIndex(view);
		assertEquals(3, dots.getChildCount());
		// After setCurrentItem(1) the dot at index 1 uses the current-page drawable.
		assertEquals(R.drawable.page_index_current, res((ImageView) dots.getChildAt(1)));
	}

	@Test
	public void scrollsEvery3sUnlessTouched() throws Exception {
		// Cached images: no download arrives to lay the pager out again while the clock is timed.
		cacheImage("toutiao_ad_red.png");
		cacheImage("toutiao_ad_green.png");
		cacheImage("toutiao_story.png");
		start(3);
		View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
		// An up event leaves auto-scroll running, so three seconds later the pager has moved from
		// 0 to 1.
		touch.onTouch(pager, ev(1, 5));
		idle(3);
		assertEquals(1, pager.getCurrentItem());
		// A down event pauses it: six seconds pass with the pager still on 1.
		touch.onTouch(pager, ev(0, 5));
		idle(6);
		assertEquals(1, pager.getCurrentItem());
		touch.onTouch(pager, ev(1, 5));
		idle(3);
		// Another up resumes scrolling, and three seconds later the view's index is on page 2.
		assertEquals(2, NewsTouTiaoAdsView.accessCurrentIndex(view));
		idle(3);
		// From the last page the next step wraps round to page 0.
		assertEquals(0, pager.getCurrentItem());
		// A move at y 5 is intercepted by the banner; one at y 900 is not.
		assertTrue(view.isNeedInterceptTouchEvent(ev(2, 5)));
		assertFalse(view.isNeedInterceptTouchEvent(ev(2, 900)));
	}

	@Test
	public void theTopStoryShowsFirstAndTapsOpenItTheWebAdOrWeChat() throws Exception {
		start(3);
		assertTrue(StandIn.waitFor(() -> page(0).getDrawable() instanceof BitmapDrawable && px(0) == 0xff8040c0));
		NewsAd story = adapter.getAd(0);
		// An ad differing from the top story only in letter case leaves page 0 holding the same
		// object, so it is not replaced.
		view.notifyLoadFinished(new NewsAd("0", story.getUrl().toUpperCase(), story.getImgUrl().toUpperCase(), "", "", "", ""));
		assertSame(story, adapter.getAd(0));
		NewsTouTiao list = (NewsTouTiao) hexin.findViewById(R.id.news_toutiao);
		assertEquals(2, list.getCount());
		pager.setCurrentItem(2);
		view.onClick(pager);
		// Page 2 is the type 4 ad: without WeChat installed a tap only shows the weixin_info
		// toast.
		assertEquals(hexin.getString(R.string.weixin_info), ShadowToast.getTextOfLatestToast());
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(hexin.getPackageManager()).installPackage(weixin);
		view.onClick(pager);
		view.onClick(pager);
		assertEquals("com.tencent.mm", shadowOf(hexin).getNextStartedActivity().getPackage());
		assertNull(shadowOf(hexin).getNextStartedActivity());
		// Two quick taps start WeChat once and leave a dialog showing, which is gone after five
		// seconds.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(5);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		pager.setCurrentItem(0);
		view.onClick(pager);
		assertTrue(browserUrl().endsWith("/content/toutiao_story.html"));
		pager.setCurrentItem(1);
		view.onClick(pager);
		assertTrue(browserUrl().endsWith("/content/toutiao_ad.html"));
		// Row 0 of the headline list opens the same story page as banner page 0.
		list.performItemClick(null, 0, 0);
		assertTrue(browserUrl().endsWith("/content/toutiao_story.html"));
	}

	@Test
	public void withoutATopStoryTheFirstPageShowsThePlaceholder() throws Exception {
		System.setProperty("news_toutiao_url", StandIn.server() + "/content/none.json");
		open();
		// Waits for the first image view rather than getAd(0), since there is no top story to fill
		// that page.
		assertTrue(StandIn.waitFor(() -> adapter.getCount() == 3 && NewsTouTiaoAdsView.ViewPageAdapter.accessImageViews(adapter).get(0) != null));
		assertSame(pager, page(0).getParent());
		assertEquals(R.drawable.news_default_img, res(page(0)));
	}

	@Test
	public void releaseDropsAll() throws Exception {
		start(3);
		view.release();
		// Release clears both the adapter and the handler.
		assertNull(NewsTouTiaoAdsView.accessAdapter(view));
		assertNull(NewsTouTiaoAdsView.accessHandler(view));
	}

	@Test
	public void filterCacheAndDownloadRules() throws Exception {
		System.setProperty("show_or_hide_toutiao_ad", "1");
		System.setProperty("news_toutiao_url", System.getProperty("trade_server") + "/content/none.json");
		start(0);
		// A headline list that fails to load leaves the first page as it is.
		assertTrue(StandIn.waitFor(() -> ShadowLog.getLogsForTag("HttpHelper").stream().anyMatch(l -> l.msg.contains("none.json"))));
		// Runs what the failed load posted, so the count below takes it into account.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter.getCount());
		// Ad times are compared in seconds.
		long now = System.currentTimeMillis() / 1000;
		String i = "a/b.png";
		NewsAd web = ad("0", i, now - 9, now + 9), weixin = ad("4", "a/", now, now + 9);
		// Only web and weixin survive; dropped are null, type 2, an image of b.png, an ad that
		// ended a second ago, one starting a second from now, a start of 0, a start after its end
		// and an empty start.
		assertEquals(Arrays.asList(web, weixin), NewsTouTiaoAdsView.accessFilterValidAdsList(view, Arrays.asList(null, web,
				ad("2", i, 1, now + 9), ad("0", "b.png", 1, now + 9), weixin, ad("0", i, 1, now - 1),
				ad("0", i, now + 1, now + 9), ad("0", i, 0, now + 9), ad("0", i, now + 9, now - 9), ad("0", i, "", now + 9))));

		File dir = hexin.getCacheDir();
		String path = dir + "/c/list";
		assertTrue(view.writeCache(path, new ArrayList(Arrays.asList(web))));
		assertEquals("a/b.png", ((NewsAd) ((ArrayList) view.readCache(path)).get(0)).getImgUrl());
		// writeCache reports success as true and returns false for a null list.
		assertFalse(view.writeCache(path, null));
		new FileOutputStream(path).write(1);
		// A file holding one byte instead of a serialized list reads back as null.
		assertNull(view.readCache(path));

		// A download from a missing URL returns null.
		assertNull(adapter.downloadImage(dir, "x.png", System.getProperty("trade_server") + "/content/none.png"));
	}
}
