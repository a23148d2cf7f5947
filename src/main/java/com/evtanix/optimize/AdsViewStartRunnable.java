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
		HttpResult result = NewsTouTiaoAdsView.accessRequestResponse(view, listUrl);
		if (result == null) {
			return;
		}
		try {
			ArrayList ads = parse(new URL(listUrl), result.readText());
			view.writeCache(cachePath, ads);
			show(ads);
		} catch (IOException e) {
			Logger.error(TAG, "ad list " + listUrl + ": " + e.getMessage());
		} catch (JSONException e) {
			Logger.error(TAG, "ad list " + listUrl + ": " + e.getMessage());
		}
	}

	private void show(ArrayList ads) {
		Handler handler = NewsTouTiaoAdsView.accessHandler(view);
		if (handler != null) {
			handler.obtainMessage(2, ads).sendToTarget();
		}
	}

	public static ArrayList parse(URL base, String text) throws JSONException, IOException {
		JSONArray items = new JSONArray(text);
		ArrayList ads = new ArrayList();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			ads.add(new NewsAd(item.optString("type"), new URL(base, item.optString("url")).toString(),
					new URL(base, item.optString("imgurl")).toString(), item.optString("starttime"),
					item.optString("endtime"), item.optString("statparam"), item.optString("title")));
		}
		return ads;
	}
}
