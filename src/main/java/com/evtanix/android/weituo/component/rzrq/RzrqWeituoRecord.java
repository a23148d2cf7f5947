package com.evtanix.android.weituo.component.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.InstanceIdException;
import com.evtanix.optimize.InstanceIdRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.ResponseStruct;
import com.evtanix.optimize.TableReply;

/**
 * The margin account's holdings: a table from the trade server (frame 2604, page 22308), its
 * headers above one row per holding. model holds the last table.
 */
public class RzrqWeituoRecord extends LinearLayout implements NetworkClient {

	public ListView listview;
	public TableReply model;
	private final TextView header;
	private final ArrayAdapter rows;

	public RzrqWeituoRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		addView(header);
		listview = new ListView(context);
		addView(listview);
		rows = new ArrayAdapter(context, android.R.layout.simple_list_item_1);
		listview.setAdapter(rows);
	}

	/** The first request, when the page first comes to the front. */
	public void _request() {
		request();
	}

	/** Asks again, from the page's refresh button. */
	public void requestByRefresh() {
		request();
	}

	public void request() {
		try {
			AppCore.request(2604, 22308, InstanceIdRegistry.getId(this), "");
		} catch (InstanceIdException e) {
			Logger.error("RzrqWeituoRecord", e.getMessage());
		}
	}

	public void receive(final ResponseStruct response) {
		if (response instanceof TableReply) {
			post(new Runnable() {
				public void run() {
					model = (TableReply) response;
					header.setText(join(model.getHeaders()));
					rows.clear();
					for (int i = 0; i < model.getRows().length; i++) {
						rows.add(join(model.getRows()[i]));
					}
				}
			});
		}
	}

	private static String join(String[] cells) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			text.append(i == 0 ? "" : "  ").append(cells[i]);
		}
		return text.toString();
	}
}
