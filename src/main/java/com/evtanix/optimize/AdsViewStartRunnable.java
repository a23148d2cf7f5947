package com.evtanix.optimize;

import android.os.Handler;

import com.evtanix.android.component.NewsTouTiaoAdsView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the banner's ads on the pool: the cached list is shown first, then the list at the
 * setting news_toutiao_ad_url is fetched, cached and shown. The list is a JSON array of
 * {"type","url","imgurl","starttime","endtime","statparam"} (the headline stories' list, of
 * {"title","url","imgurl"}); addresses in it are taken relative to the list's own address.
 */
public class AdsViewStartRunnable implements Runnable {

	private static final String TAG = "AdsViewStartRunnable";

	final NewsTouTiaoAdsView view;

	public AdsViewStartRunnable(NewsTouTiaoAdsView view) {
		this.view = view;
	}

	@Override
	public void run() {
		String cachePath = NewsTouTiaoAdsView.accessCacheDirPath(view);
		Object cached = view.readCache(cachePath);
		if (cached instanceof ArrayList) {
			show((ArrayList) cached);
		}
		String listUrl = AppCore.getConfigStore().getString("news_toutiao_ad_url");
		ArrayList ads = parse(listUrl, NewsTouTiaoAdsView.accessRequestResponse(view, listUrl));
		if (ads != null) {
			view.writeCache(cachePath, ads);
			show(ads);
		}
	}

	private void show(ArrayList ads) {
		Handler handler = NewsTouTiaoAdsView.accessHandler(view);
		if (handler != null) {
			handler.obtainMessage(2, ads).sendToTarget();
		}
	}

	/**
	 * The list in the answer to listUrl, its addresses read against listUrl; null when the list
	 * could not be fetched or read.
	 */
	public static ArrayList parse(String listUrl, HttpResult result) {
		if (result == null) {
			return null;
		}
		try {
			URL base = new URL(listUrl);
			JSONArray items = new JSONArray(result.readText());
			ArrayList ads = new ArrayList();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				ads.add(new NewsAd(item.optString("type"), new URL(base, item.optString("url")).toString(),
						new URL(base, item.optString("imgurl")).toString(), item.optString("starttime"),
						item.optString("endtime"), item.optString("statparam"), item.optString("title")));
			}
			return ads;
		} catch (IOException e) {
			Logger.error(TAG, "list " + listUrl + ": " + e.getMessage());
		} catch (JSONException e) {
			Logger.error(TAG, "list " + listUrl + ": " + e.getMessage());
		}
		return null;
	}
}
