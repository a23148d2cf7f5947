package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.NewsAd;
import com.evtanix.optimize.PageAction;

/**
 * The list of headline stories (NewsAd items of its adapter). A tap on a story, or on the banner's
 * first page, which shows the top story, opens the story's address in the browser page.
 */
public class NewsTouTiao extends ListView implements AdapterView.OnItemClickListener {

	public NewsTouTiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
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
