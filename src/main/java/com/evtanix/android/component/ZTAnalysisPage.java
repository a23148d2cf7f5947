/*
 * Fetches the analysis list on a new thread each time the page comes to the foreground, parses it
 * into ZtAnalysisItem rows, and swaps them into items on the UI thread. onPageFinishInflate must
 * run before the first onForeground, because it reads the colours that bindHolder paints rows with
 * and creates the adapter that the posted swap notifies. The static bind methods give a row's
 * views their colours and tap actions. A stock or a tag opens the quote page through openStock,
 * and a news entry opens page 2710 with its address.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.HttpHelper;
import com.evtanix.optimize.HttpResult;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.StockInfo;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ZtAnalysisAdapter;
import com.evtanix.optimize.ZtAnalysisItem;
import com.evtanix.optimize.ZtAnalysisNews;
import com.evtanix.optimize.ZtAnalysisTag;
import com.evtanix.optimize.ZtAnalysisViewHolder;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The day's limit-up analysis: one row per stock with its name and code, up to three tag chips
 * and one news entry, from the list at the settings' zt_analysis_url. A list that cannot be
 * fetched or read leaves the page empty.
 */
public class ZTAnalysisPage extends LinearLayout implements PageComponent {

	private static final String TAG = "ZTAnalysisPage";

	/** ZtAnalysisItem rows; changed on the UI thread only, with notifyDataSetChanged. */
	public ArrayList items = new ArrayList();

	/**
	 * Filled once from resources in onPageFinishInflate and applied to every row by bindHolder.
	 */
	private ZtAnalysisAdapter adapter;
	private int bgColor;
	private int lineColor;
	private int nameColor;
	private int codeColor;
	private int tagColor;
	private int newsColor;

	public ZTAnalysisPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every divider and text view of the holder gets the page's colours, so rows look the same
	 * whether new or recycled.
	 */
	public static void bindHolder(ZTAnalysisPage page, ZtAnalysisViewHolder holder) {
		holder.itemLayout.setBackgroundColor(page.bgColor);
		holder.line0.setBackgroundColor(page.lineColor);
		holder.line1.setBackgroundColor(page.lineColor);
		holder.line2.setBackgroundColor(page.lineColor);
		holder.hline1.setBackgroundColor(page.lineColor);
		holder.hline2.setBackgroundColor(page.lineColor);
		holder.stockNameView.setTextColor(page.nameColor);
		holder.stockCodeView.setTextColor(page.codeColor);
		holder.bkView1.setTextColor(page.tagColor);
		holder.bkView2.setTextColor(page.tagColor);
		holder.bkView3.setTextColor(page.tagColor);
		holder.newsView.setTextColor(page.newsColor);
		// A recycled row's chips start empty: they must not show or open the tags of the row it
		// showed before.
		TextView[] chips = { holder.bkView1, holder.bkView2, holder.bkView3 };
		for (int i = 0; i < chips.length; i++) {
			chips[i].setText("");
			chips[i].setBackgroundResource(0);
			chips[i].setOnClickListener(null);
		}
	}

	public static void bindStockClick(final ZTAnalysisPage page, final ZtAnalysisItem item, View view) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				page.openStock(item.stockName, item.stockCode);
			}
		});
	}

	/** A tag names a sector; its code opens the sector's quote like a stock's. */
	public static void bindTagClick(final ZTAnalysisPage page, final ZtAnalysisTag tag, View view) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				page.openStock(tag.text, tag.code);
			}
		});
	}

	/**
	 * The page argument is not used; only the news and the item are captured.
	 */
	public static void bindNewsClick(ZTAnalysisPage page, View view, final ZtAnalysisNews news, final ZtAnalysisItem item) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// parse stores an empty string, never null, for a missing address, so such a news
				// entry ignores taps.
				if (news.url.length() == 0) {
					return;
				}
				Logger.info(TAG, "news of " + item.stockCode + ": " + news.url);
				PageAction action = new PageAction(1, 2710);
				action.setParam(new ActionParam(0, news.url));
				AppCore.executeAction(action);
			}
		});
	}

	/** Opens the quote page (2205) with the name and code. */
	void openStock(String name, String code) {
		Logger.info(TAG, "open 2205 " + name + "(" + code + ")");
		PageAction action = new PageAction(1, 2205);
		// PARAM_STOCK marks a value that is a StockInfo, built here from the name and then the
		// code.
		action.setParam(new ActionParam(ZhenguBrowser.PARAM_STOCK, new StockInfo(name, code)));
		AppCore.executeAction(action);
	}

	/**
	 * Reads the list {"data":[{"stockName","stockCode","price","tags":[{"text","code","value",
	 * "ratio"}],"news":{"id","text","source","time","url","imageUrl"}}]}; a missing field reads as
	 * empty or 0, so each row has a tag list and a news entry.
	 */
	public ArrayList parse(String text) throws JSONException {
		ArrayList list = new ArrayList();
		JSONArray data = new JSONObject(text).optJSONArray("data");
		// A top-level object without a "data" array gives an empty list, not an error.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject row = data.optJSONObject(i);
			// Entries that are not objects are skipped, so data [obj, 5, obj] gives two rows.
			if (row == null) {
				continue;
			}
			ZtAnalysisItem item = new ZtAnalysisItem(this);
			item.stockName = row.optString("stockName");
			item.stockCode = row.optString("stockCode");
			// A missing or non-numeric price reads as 0.
			item.price = row.optDouble("price", 0);
			item.tags = new ArrayList();
			JSONArray tags = row.optJSONArray("tags");
			for (int t = 0; tags != null && t < tags.length(); t++) {
				JSONObject json = tags.optJSONObject(t);
				if (json != null) {
					ZtAnalysisTag tag = new ZtAnalysisTag(this);
					tag.text = json.optString("text");
					tag.code = json.optString("code");
					tag.value = json.optString("value");
					tag.ratio = json.optDouble("ratio", 0);
					item.tags.add(tag);
				}
			}
			// A row without a news object gets an empty one, so every news field reads as "" and
			// the row still has a news entry.
			JSONObject json = row.optJSONObject("news");
			if (json == null) {
				json = new JSONObject();
			}
			item.news = new ZtAnalysisNews(this);
			item.news.id = json.optString("id");
			item.news.text = json.optString("text");
			item.news.source = json.optString("source");
			item.news.time = json.optString("time");
			item.news.url = json.optString("url");
			item.news.imageUrl = json.optString("imageUrl");
			list.add(item);
		}
		return list;
	}

	private void load(String url) {
		HttpResult result = HttpHelper.request(url, null, true);
		// When nothing comes back, the rows already shown stay as they are; read and parse errors
		// below do the same.
		if (result == null) {
			Logger.error(TAG, "no list from " + url);
			return;
		}
		try {
			// Parsing runs on the worker thread; only the swap into items is posted, because the
			// adapter reads items on the UI thread.
			final ArrayList list = parse(result.readText());
			post(new Runnable() {
				public void run() {
					// Clearing before adding replaces the whole list in one UI-thread step, so a
					// shorter list drops the rows that are no longer in it.
					items.clear();
					items.addAll(list);
					adapter.notifyDataSetChanged();
				}
			});
		} catch (IOException e) {
			Logger.error(TAG, "cannot read the list: " + e.getMessage());
		} catch (JSONException e) {
			Logger.error(TAG, "bad list: " + e.getMessage());
		}
	}

	public void onPageFinishInflate() {
		Resources res = getResources();
		bgColor = res.getColor(R.color.zt_analysis_bg);
		lineColor = res.getColor(R.color.zt_analysis_line);
		nameColor = res.getColor(R.color.zt_analysis_name);
		codeColor = res.getColor(R.color.zt_analysis_code);
		tagColor = res.getColor(R.color.zt_analysis_tag);
		newsColor = res.getColor(R.color.zt_analysis_news);
		adapter = new ZtAnalysisAdapter(this);
		((ListView) findViewById(R.id.zt_analysis_list)).setAdapter(adapter);
	}

	public void onForeground() {
		// The address is read again on every return to the page, and each call starts a new fetch
		// thread.
		final String url = AppCore.getConfigStore().getString("zt_analysis_url");
		new Thread(new Runnable() {
			public void run() {
				load(url);
			}
		}).start();
	}

	public void onBackground() {
	}

	public void onRemove() {
	}

	public void onActivity() {
	}

	public void lock() {
	}

	public void unlock() {
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	public TitleStruct getTitleStruct() {
		return null;
	}

	/**
	 * Returns false, so the bottom bar is hidden on this page, where the other pages here keep it
	 * shown.
	 */
	public boolean getBottomVisiable() {
		return false;
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
