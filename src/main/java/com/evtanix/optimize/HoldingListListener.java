package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * A tapped row of the batch page's holdings list goes to the page, which takes the row's code.
 */
public class HoldingListListener implements AdapterView.OnItemClickListener {

	private final DbpplTransaction page;

	public HoldingListListener(DbpplTransaction page) {
		this.page = page;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page.onItemClick(parent, view, position, id);
	}
}
