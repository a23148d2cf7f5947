package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.AdsViewStartRunnable;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.HttpHelper;
import com.evtanix.optimize.NewsAd;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.ThreadPoolUtils;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

/**
 * The list of headline stories (NewsAd items of its adapter), loaded from the setting
 * news_toutiao_url; it hands itself and its top story to the banner of its page. A tap on a story,
 * or on the banner's first page, which shows the top story, opens the story's address in the
 * browser page.
 */
public class NewsTouTiao extends ListView implements AdapterView.OnItemClickListener {

	public NewsTouTiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	/** Loads the stories on the pool, as the banner loads its ads; a list that fails to load shows none. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ThreadPoolUtils.getScheduledPool().execute(new Runnable() {
			public void run() {
				String listUrl = AppCore.getConfigStore().getString("news_toutiao_url");
				final ArrayList stories = AdsViewStartRunnable.parse(listUrl, HttpHelper.request(listUrl, null, true));
				if (stories != null) {
					post(new Runnable() {
						public void run() {
							show(stories);
						}
					});
				}
			}
		});
	}

	/** One row per story; the banner on the page gets this list and the top story for its first page. */
	private void show(ArrayList stories) {
		setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, stories));
		NewsTouTiaoAdsView banner = (NewsTouTiaoAdsView) getRootView().findViewById(R.id.news_toutiao_ads);
		if (banner != null && !stories.isEmpty()) {
			banner.setNewTouTiao(this);
			banner.notifyLoadFinished((NewsAd) stories.get(0));
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		NewsAd story = position < parent.getCount() ? (NewsAd) parent.getItemAtPosition(position) : null;
		if (story != null) {
			PageAction action = new PageAction(1, 2798);
			action.setParam(new ActionParam(19, story.getUrl()));
			AppCore.executeAction(action);
		}
	}
}
