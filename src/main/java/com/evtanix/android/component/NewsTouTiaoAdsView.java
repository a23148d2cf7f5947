/*
 * Shows a swipeable ad banner: onFinishInflate builds a ViewPager and PageIndex from a layout, and
 * external runnables and handlers feed ad lists into setDataAndNotifyViewChanged through the
 * static access methods. Ads are kept only if their type is 0 or 4, they have an image file name
 * and they are inside their time window. Page 0 is reserved for currentAd, which
 * notifyLoadFinished swaps in. Images come from the cache directory or are downloaded on a new
 * thread. Auto-scroll is a 3000 ms post of autoScrollRunnable on the pager's handler, and release
 * tears all of this down and leaves the view unusable.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.view.ViewScroller;
import com.evtanix.optimize.AdImageDownloadRunnable;
import com.evtanix.optimize.AdImageHandler;
import com.evtanix.optimize.AdsAutoScrollRunnable;
import com.evtanix.optimize.AdsPageChangeListener;
import com.evtanix.optimize.AdsViewHandler;
import com.evtanix.optimize.AdsViewPagerTouchListener;
import com.evtanix.optimize.AdsViewResetRunnable;
import com.evtanix.optimize.AdsViewStartRunnable;
import com.evtanix.optimize.AdsViewStopRunnable;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.CommonUtils;
import com.evtanix.optimize.HttpHelper;
import com.evtanix.optimize.HttpResult;
import com.evtanix.optimize.InterceptTouchListener;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NewsAd;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.StatUtils;
import com.evtanix.optimize.ThemeManager;
import com.evtanix.optimize.ThreadPoolUtils;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the click listener for every page image and as the touch-intercept hook that a
 * ViewScroller ancestor asks before taking a gesture.
 */
public class NewsTouTiaoAdsView extends LinearLayout implements View.OnClickListener, InterceptTouchListener {

	private LinearLayout contentLayout;
	private ViewPager viewPager;
	private PageIndex pageIndex;
	private ViewPageAdapter adapter;
	/**
	 * Holds whatever list the helper classes store through accessSetDataList; release clears it
	 * and drops it.
	 */
	private ArrayList dataList;
	int screenWidth;
	int itemHeight;
	/**
	 * Page shown now; the helpers update it through accessSetCurrentIndex, and 0 always means the
	 * top-story slot.
	 */
	private int currentIndex;

	private NewsTouTiao touTiaoListener;
	private boolean weixinStarting = false;

	private ViewScroller scroller;

	private ProgressDialog weixinProgress;
	/**
	 * Pending background task started from onFinishInflate, or stored by helpers; release cancels
	 * it with interruption.
	 */
	private ScheduledFuture sf = null;
	public boolean needIterator = true;// 控制需不需要轮询
	private Handler handler = new AdsViewHandler(this);

	private Runnable startRunnable = new AdsViewStartRunnable(this);

	private Runnable resetRunnable = new AdsViewResetRunnable(this);

	private Runnable stopRunnable = new AdsViewStopRunnable(this);

	private Runnable autoScrollRunnable = new AdsAutoScrollRunnable(this);
	/**
	 * Ad occupying page 0 of the adapter; setAds puts it first and notifyLoadFinished replaces it.
	 */
	NewsAd currentAd;
	private String cacheDirPath;

	// 以下静态方法供外部的监听、Handler 和 Runnable 类访问本类的成员
	public static int accessSetCurrentIndex(NewsTouTiaoAdsView view, int index) {
		view.currentIndex = index;
		return index;
	}

	public static PageIndex accessPageIndex(NewsTouTiaoAdsView view) {
		return view.pageIndex;
	}

	public static HttpResult accessRequestResponse(NewsTouTiaoAdsView view, String url) {
		return view.requestResponse(url);
	}

	public static ArrayList accessSetDataList(NewsTouTiaoAdsView view, ArrayList list) {
		view.dataList = list;
		return list;
	}

	public static ScheduledFuture accessSetScheduledFuture(NewsTouTiaoAdsView view, ScheduledFuture future) {
		view.sf = future;
		return future;
	}

	public static void accessSetDataAndNotifyViewChanged(NewsTouTiaoAdsView view, List list) {
		view.setDataAndNotifyViewChanged(list);
	}

	public static int accessCurrentIndex(NewsTouTiaoAdsView view) {
		return view.currentIndex;
	}

	static String accessExtractFileName(NewsTouTiaoAdsView view, String filePath) {
		return view.extractFileName(filePath);
	}

	public static ArrayList accessFilterValidAdsList(NewsTouTiaoAdsView view, List list) {
		return view.filterValidAdsList(list);
	}

	public static ViewPageAdapter accessAdapter(NewsTouTiaoAdsView view) {
		return view.adapter;
	}

	public static ScheduledFuture accessScheduledFuture(NewsTouTiaoAdsView view) {
		return view.sf;
	}

	public static Runnable accessResetRunnable(NewsTouTiaoAdsView view) {
		return view.resetRunnable;
	}

	public static Runnable accessStopRunnable(NewsTouTiaoAdsView view) {
		return view.stopRunnable;
	}

	public static void accessDismissWeixinProgress(NewsTouTiaoAdsView view) {
		view.dismissWeixinProgress();
	}

	public static String accessCacheDirPath(NewsTouTiaoAdsView view) {
		return view.cacheDirPath;
	}

	public static Handler accessHandler(NewsTouTiaoAdsView view) {
		return view.handler;
	}

	public static ArrayList accessDataList(NewsTouTiaoAdsView view) {
		return view.dataList;
	}

	public static ViewPager accessViewPager(NewsTouTiaoAdsView view) {
		return view.viewPager;
	}

	public static Runnable accessAutoScrollRunnable(NewsTouTiaoAdsView view) {
		return view.autoScrollRunnable;
	}

	public NewsTouTiaoAdsView(Context context) {
		super(context);
		// Each constructor derives the same cache path under the app cache directory; the class
		// only hands it out through accessCacheDirPath.
		cacheDirPath = getContext().getCacheDir().getAbsolutePath() + File.separator + "zixunad";
	}

	public NewsTouTiaoAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cacheDirPath = getContext().getCacheDir().getAbsolutePath() + File.separator + "zixunad";
	}

	public NewsTouTiaoAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cacheDirPath = getContext().getCacheDir().getAbsolutePath() + File.separator + "zixunad";
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout is inflated with no parent and added as this view's only child further down,
		// so the pager and index are found inside contentLayout.
		contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_newsgroup_first_item1, null);
		pageIndex = (PageIndex) contentLayout.findViewById(R.id.pageindex);

		// Also sets itemHeight as a side effect, so it must run before any page is built.
		screenWidth = getSreenWidth();
		// Starts the index with 3 dots before any data arrives; refreshViews later resets this to
		// the adapter's count.
		pageIndex.setParam(screenWidth, 3);

		viewPager = (ViewPager) contentLayout.findViewById(R.id.viewpager);
		viewPager.setOnClickListener(this);
		viewPager.setOnTouchListener(new AdsViewPagerTouchListener(this));
		viewPager.setOnPageChangeListener(new AdsPageChangeListener(this));

		adapter = new ViewPageAdapter(this);
		viewPager.setAdapter(adapter);
		addView(contentLayout);
		// A missing key yields 10000, which is not 0, so ad loading starts only when the config
		// value is exactly 0; then startRunnable runs at once on the scheduled pool.
		if (AppCore.getConfigStore().getInt("show_or_hide_toutiao_ad", 10000) == 0) {
			sf = ThreadPoolUtils.getScheduledPool().schedule(startRunnable, 0L, TimeUnit.SECONDS);
		}
	}

	@Override
	public boolean isNeedInterceptTouchEvent(MotionEvent evt) {
		boolean result = false;
		// 触摸点落在子 ViewGroup 内时拦截事件
		int x = (int) evt.getX();
		int y = (int) evt.getY();

		Rect frame = new Rect();

		int count = getChildCount();
		View child = null;
		
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (child instanceof ViewGroup) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent chain only exists once the view is attached, so the scroller lookup is done
		// here and not in a constructor.
		setInterceptTouchListener(getParent());
	}
	
	
	/**
	 * Climbs the ancestors recursively until the first ViewScroller and registers this view with
	 * it; if none is found the walk ends quietly at the root.
	 */
	private void setInterceptTouchListener(ViewParent vp) {
		if(vp != null) {
			if(vp instanceof ViewScroller) {
				scroller = (ViewScroller) vp;
				scroller.setInterceptTouchListener(this);
				Logger.debug("NewsTouTiaoAdsView", "FirstPage_setInterceptTouchListener:info=set");
			} else {
				setInterceptTouchListener(vp.getParent());
			}
			
		}
	}

	private HttpResult requestResponse(String url) {
		HashMap<String, String> head = new HashMap<String, String>();
		// A max-age of 0 asks caches to revalidate, so each ad request gets a fresh answer.
		head.put("Cache-Control", "max-age=0");

		return HttpHelper.request(url, head, true);

	}

	/**
	 * The pager's handler is null while it is detached, so nothing is posted then; callers run
	 * removeTask first to keep a single pending scroll.
	 */
	public void iteratorviews() {
		if (viewPager != null && viewPager.getHandler() != null) {
			viewPager.getHandler().postDelayed(autoScrollRunnable, 3000L);
		}
	}

	@Override
	public void onClick(View v) {
		if (viewPager == null || adapter == null) {
			return;
		}
		// Page 0 is the top story, so its click goes to the registered listener as position 0
		// instead of being handled as an ad.
		if (currentIndex == 0) {
			if (touTiaoListener != null) {
				touTiaoListener.onItemClick(touTiaoListener, this, 0, 0L);
			}
			return;
		}
		NewsAd frontAd = adapter.getAd(currentIndex);
		if (frontAd == null) {
			return;
		}
		// Type 0 sends a stat ping and runs a page action with the ad URL; type 4 opens another
		// app; other types do nothing.
		int type = Integer.parseInt(frontAd.getType());
		switch (type) {
		case 0: {
			// 建立统计
			StatUtils.sendStat(StatUtils.buildStatUrl("http://stat.example/q?", frontAd.getStatParam(), 2), false);
			PageAction statItem = new PageAction(1, 2798);
			statItem.setParam(new ActionParam(19, frontAd.getUrl()));
			AppCore.executeAction(statItem);
			break;
		}
		case 4: {
			// When the target package is missing, a toast is shown for 2000 ms and nothing else
			// happens.
			if (!CommonUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
				ToastUtil.makeText(getContext(), getResources().getString(R.string.weixin_info), 2000, 1, Gravity.CENTER, 50)
						.show();
			} else {
				// weixinStarting blocks repeated taps until something outside this method resets
				// it through setWeixinStarting.
				if (!weixinStarting) {
					try {
						showWeixinProgress();
						weixinStarting = true;
						AppCore.getWeixinRecorder().record(4, currentIndex);
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(getContext().getResources().getString(R.string.ths_weixin)));
						// Restricting the intent to one package stops the system from offering
						// other apps for the URI.
						intent.setPackage("com.tencent.mm");
						getContext().startActivity(intent);
					} catch (Exception e) {
						Logger.error("AM_NEWS", "NewsTouTiaoAdsView_onClick:" + e.getMessage());
					}
				}
			}
			break;
		}
		}
	}

	// 刷新头条广告
	private void setDataAndNotifyViewChanged(final List aData) {
		// A null list is ignored, leaving the current pages and scroll timer untouched.
		if (aData == null) {
			return;
		}
		ArrayList validAds = filterValidAdsList(aData);
		if (adapter != null) {
			setAdapterData(validAds);
			// Removing the pending scroll before posting a new one leaves exactly one delayed
			// scroll after each refresh.
			removeTask();
			iteratorviews();
		}
	}
	
	// 去除失效的广告数据。
	private ArrayList filterValidAdsList(List aData) {
		ArrayList validAds = new ArrayList();
		// Null entries and entries with bad fields are dropped by isAdInTimeWindow rather than
		// throwing.
		for (NewsAd ad : (List<NewsAd>) aData) {
			if (isAdInTimeWindow(ad)) {
				validAds.add(ad);
			}
		}
		return validAds;
	}

	private void showWeixinProgress() {
		// 微信进度框提示
		weixinProgress = ProgressDialog.show(getContext(), "", getContext().getResources()
				.getString(R.string.weixin_starting), true, false);

		if (handler != null) {
			// Message 1 fires after 5000 ms as a timeout for the dialog; cancelWeixinProgress
			// removes it before closing the dialog itself.
			handler.sendEmptyMessageDelayed(1, 5000L);
		}
	}

	public void cancelWeixinProgress() {
		if (handler != null) {
			handler.removeMessages(1);
		}

		dismissWeixinProgress();
	}

	private void dismissWeixinProgress() {
		if (weixinProgress != null) {
			weixinProgress.cancel();
			weixinProgress = null;
		}
	}

	/**
	 * Returns the width in pixels but stores itemHeight converted from pixels to density units,
	 * e.g. 300 px at density 2.0 gives 150; both are passed as the target size when decoding
	 * images.
	 */
	private int getSreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		itemHeight = getResources().getDimensionPixelSize(R.dimen.news_toutiaoads_height);
		itemHeight = (int) (itemHeight / dm.density);
		return dm.widthPixels;
	}

	public void setNewTouTiao(NewsTouTiao touTiaoListener) {
		this.touTiaoListener = touTiaoListener;
	}

	/**
	 * Start and end are second counts stored as strings and turned into milliseconds; with start
	 * "1000" and end "2000" the ad is valid from 1,000,000 ms to 2,000,000 ms, both ends
	 * inclusive. Zero, negative or reversed windows and unparsable strings all give false.
	 */
	private boolean isAdInTimeWindow(NewsAd ad) {
		boolean result = false;
		
		if (ad == null || !isAdTypeSupported(ad)) {
			return result;
		}

		long startTime = 0;
		long endTime = 0;
		try {
			startTime = Long.parseLong(ad.getStartTime()) * 1000L;
			endTime = Long.parseLong(ad.getEndTime()) * 1000L;
			if (startTime > 0
					&& endTime > 0
					&& startTime < endTime) {
				long now = System.currentTimeMillis();
				if (now >= startTime && now <= endTime) {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	private boolean isAdTypeSupported(NewsAd ad) {
		//微信广告或者网页广告
		boolean result = false;
		// An image URL without a slash has no file name and could not be cached, so such ads are
		// rejected.
		if (ad == null || extractFileName(ad.getImgUrl()) == null) {
			return result;
		}
		int type = -1;
		try {
			// An unparsable type stays -1 and is rejected below.
			type = Integer.parseInt(ad.getType());
		} catch (Exception e) {

		}
		
		if (type == 0 || type == 4) {
			result = true;
		}
		return result;
	}
	
    private String extractFileName(String filePath) {
    	String fileName = null;
        if (filePath != null) {
            int pos = filePath.lastIndexOf("/");
            if (pos != -1) {
                fileName = filePath.substring(pos + 1);
            }
        }
        return fileName;
    }

	public void removeTask() {
		if (viewPager != null && viewPager.getHandler() != null) {
			viewPager.getHandler().removeCallbacks(autoScrollRunnable);
		}
	}

	/**
	 * Order matters: removeTask needs viewPager, so the scroll is removed before viewPager is
	 * nulled, and the dialog is closed before the handler loses its timeout message. Every public
	 * method checks for the nulls left here.
	 */
	public void release() {
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (viewPager != null) {
			removeTask();
			viewPager.removeAllViews();
			viewPager = null;
		}
		pageIndex = null;
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}

		if (sf != null) {
			// The true flag interrupts the task if it is already running.
			ThreadPoolUtils.cancel(sf, true);
			sf = null;
		}

		// The progress timeout is removed below, so the dialog is closed here.
		dismissWeixinProgress();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}

		if (scroller != null) {
			scroller.removeInterceptTouchListener();
			scroller = null;
		}
		startRunnable = null;
		autoScrollRunnable = null;
		resetRunnable = null;
		stopRunnable = null;
		touTiaoListener = null;
		currentAd = null;
	}

	public void setAdapterData(List list) {
		// Does nothing until onFinishInflate has created the adapter and index, or after release.
		if (adapter != null && pageIndex != null) {
			adapter.setAds(list);
			refreshViews();
		}
	}

	public void notifyLoadFinished(NewsAd ad) {
		// Skips the update when the ad matches currentAd, so a repeated load does not rebuild the
		// pages. Otherwise slot 0 is removed and the new ad is inserted at index 0, so the count
		// stays the same.
		if (ad != null && adapter != null && viewPager != null && pageIndex != null && !isSameAd(currentAd, ad)) {
			adapter.removeFirstAd();
			currentAd = ad;
			adapter.addAd(currentAd);
			refreshViews();
		}
	}

	private void refreshViews() {
		if (adapter != null && pageIndex != null) {
			// Because getItemPosition returns POSITION_NONE, this rebuilds every page; the index
			// then gets the new count and keeps the current position.
			adapter.notifyDataSetChanged();
			pageIndex.setParam(screenWidth, adapter.getCount());
			pageIndex.notifyPageChanged(currentIndex);
		}
	}

	/**
	 * Compares link and image URL ignoring case; a null first ad or a null field in it gives
	 * false, and a null field in the second fails equalsIgnoreCase.
	 */
	boolean isSameAd(NewsAd first, NewsAd second) {
		return first != null && first.getUrl() != null && first.getImgUrl() != null && second != null
				&& first.getUrl().equalsIgnoreCase(second.getUrl())
				&& first.getImgUrl().equalsIgnoreCase(second.getImgUrl());
	}

	public void setWeixinStarting(boolean weixinStarting) {
		this.weixinStarting = weixinStarting;
	}

	public void setNeedIterator(boolean need) {
		needIterator = need;
	}

	/**
	 * 
	 * 从缓存中读取
	 * 
	 * @param cachePath 缓存文件路径
	 * 
	 * @return 读取到的对象，失败时为 null
	 */

	public Object readCache(String cachePath) {
		// Returns null for an empty path, a missing file, or any read or class-loading error; the
		// stream is closed in every case.
		if (cachePath == null || cachePath.length() == 0) {
			return null;
		}
		Object obj = null;
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(new FileInputStream(cacheFile));
				obj = ois.readObject();

			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return obj;

	}

	/**
	 * 
	 * 持久缓到文件
	 * 
	 * @param cachePath 缓存文件路径
	 * 
	 * @param obj 要写入的对象
	 * 
	 * @return 写入成功时为 true
	 */
	public boolean writeCache(String cachePath, Object obj) {
		// Rejects an empty path or a null object with a warning and false.
		if (cachePath == null || cachePath.length() == 0 || obj == null) {
			Logger.warn("NewsTouTiaoAdsView", "writeCache: cachePath=" + cachePath + ", obj=" + obj);
			return false;
		}
		File cacheFile = new File(cachePath);
		// 如果目录不存在,则创建目录
		File folder = cacheFile.getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		// The old file is deleted first so the new object replaces it completely.
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
			// An object that is not Serializable raises an IOException here, which makes the
			// method return false.
			oos.writeObject(obj);
			oos.flush();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Builds one ImageView page per ad; helper classes reach its private state through the static
	 * access methods below.
	 */
	public static class ViewPageAdapter extends PagerAdapter {

		public final NewsTouTiaoAdsView adsView;
		private Handler handler;
		/**
		 * Maps page position to a WeakReference of its ImageView, so a view can be reused for the
		 * same position without the map keeping it alive.
		 */
		private HashMap imageViews;
		/**
		 * Folder for downloaded ad images, kept apart from the view's own cache path.
		 */
		private String imageDir;
		private List ads;

		// 以下静态方法供外部的下载线程和 Handler 类访问本类的成员
		public static Bitmap accessDecodeSampledBitmap(ViewPageAdapter adapter, String imgPath,
				int width, int height) {
			return adapter.decodeSampledBitmap(imgPath, width, height);
		}

		public static String accessImageDir(ViewPageAdapter adapter) {
			return adapter.imageDir;
		}

		public static Handler accessHandler(ViewPageAdapter adapter) {
			return adapter.handler;
		}

		public static HashMap accessImageViews(ViewPageAdapter adapter) {
			return adapter.imageViews;
		}

		public ViewPageAdapter(NewsTouTiaoAdsView adsView) {
			super();
			handler = new AdImageHandler(this);
			imageViews = new HashMap();
			this.adsView = adsView;
			imageDir = adsView.getContext().getCacheDir() + File.separator + "newsimage" + File.separator;
		}

		/**
		 * Both branches put currentAd first, so index 0 is the top-story slot, which may hold
		 * null. With currentAd T and list [A, B] the result is [T, A, B]. The first call adopts
		 * the caller's list object, so later calls clear that same list.
		 */
		public void setAds(List adsList) {
			if (ads == null) {
				ads = adsList;
				addAd(adsView.currentAd);
			} else {
				ads.clear();
				ads.add(adsView.currentAd);
				ads.addAll(adsList);
			}
		}

		public void addAd(NewsAd ad) {
			if (ads != null) {
				// Inserting at index 0 keeps the top story in the slot that onClick and
				// removeFirstAd treat as special.
				ads.add(0, ad);
			} else {
				ads = new ArrayList();
				ads.add(ad);
			}
		}

		public void removeFirstAd() {
			if (ads != null && ads.size() > 0) {
				ads.remove(0);
			}
		}

		/**
		 * Out-of-range indexes and an unset list return null instead of throwing.
		 */
		public NewsAd getAd(int index) {
			if (ads != null && index >= 0 && index < ads.size()) {
				return (NewsAd) ads.get(index);
			}
			return null;
		}

		@Override
		public int getCount() {
			return ads == null ? 0 : ads.size();
		}

		/**
		 * Every page is built again when the ads change, so that a new first ad (the top story) shows.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A null entry, such as an empty top-story slot, still gets a page showing the default
			// image.
			NewsAd ad = (NewsAd) ads.get(position);
			ImageView imageView = getImageView(position);
			// A new ImageView is created only when no live view is cached for this position; it
			// gets the click listener, the stretch scale type and the default image.
			if (imageView == null) {
				imageView = new ImageView(adsView.getContext());
				imageViews.put(position, new WeakReference(imageView));

				imageView.setOnClickListener(adsView);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(ThemeManager.getDrawableRes(adsView.getContext(), R.drawable.news_default_img));
			}
			container.addView(imageView);
			if (ad == null) {
				return imageView;
			}

			// 从图片地址获取文件名
			String fileName = NewsTouTiaoAdsView.accessExtractFileName(adsView, ad.getImgUrl());
			if (fileName == null) {
				return imageView;
			}
			// 判断本地存不存在缓存文件
			File imgFile = new File(imageDir, fileName);
			boolean setFlag = false;
			if (imgFile.exists()) {
				// The cached file is decoded at reduced size using the screen width and item
				// height.
				Bitmap bitmap = decodeSampledBitmap(imgFile.getAbsolutePath(), adsView.screenWidth, adsView.itemHeight);
				if (bitmap != null) {
					imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
					setFlag = true;
				}
			}
			if (!setFlag) {
				// 本地缓存不可用时开线程下载图片
				new Thread(new AdImageDownloadRunnable(this, fileName, ad, position)).start();
			}

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Drops the cached view for this position so a later instantiateItem makes a new one.
			removeImageView(position);
		}

		/**
		 * Two passes: the first reads only the image bounds, those bounds choose a sample size,
		 * and the second decodes the scaled bitmap. Any error returns null.
		 */
		private Bitmap decodeSampledBitmap(String imgPath, int width, int height) {
			Bitmap bmRet = null;
			try {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, options);

				options.inSampleSize = CommonUtils.calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				bmRet = BitmapFactory.decodeFile(imgPath, options);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bmRet;
		}

		private ImageView getImageView(int idx) {
			WeakReference ref = (WeakReference) imageViews.get(idx);
			if (ref != null) {
				return (ImageView) ref.get();
			}
			return null;
		}

		private void removeImageView(int idx) {
			WeakReference ref = (WeakReference) imageViews.get(idx);
			if (ref != null) {
				imageViews.remove(idx);
			}
		}

		/*
		 * 从给定地址下载图片，返回本地的缓存路径
		 */
		public File downloadImage(File siteDir, String fileName, String urlStr) {
			// An empty URL, a null folder or a blank file name returns null without any network
			// request.
			if (urlStr == null || "".equals(urlStr)) {
				return null;
			}

			if (siteDir == null || fileName == null || "".equals(fileName.trim())) {
				return null;
			}

			File imgFile = new File(siteDir, fileName);
			HttpResult webData = NewsTouTiaoAdsView.accessRequestResponse(adsView, urlStr);
			InputStream is = webData != null ? webData.inputStream : null;
			FileOutputStream fos = null;

			try {
				if (is != null) {
					fos = new FileOutputStream(imgFile);
					// The body is copied in 3072-byte chunks until read returns -1.
					byte[] buffer = new byte[3072];
					int size = -1;
					while ((size = is.read(buffer)) != -1) {
						fos.write(buffer, 0, size);
					}
					fos.flush();
				} else {
					// Nothing came back, so no file was written.
					imgFile = null;
				}
			} catch (Exception ex) {
				// On any error the partial file is deleted and null is returned, so a half-written
				// file is not reported as a result.
				try {
					imgFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				imgFile = null;
			} finally {
				try {
					// Both streams are closed whether the copy succeeded or not.
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return imgFile;
		}

		/**
		 * Clears the ad list and view map and drops the handler; the adapter should not be used
		 * afterwards.
		 */
		public void release() {
			if (ads != null) {
				ads.clear();
				ads = null;
			}
			if (imageViews != null) {
				imageViews.clear();
				imageViews = null;
			}
			handler = null;
		}
	}
}
