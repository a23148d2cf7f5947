package com.evtanix.optimize;

import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * A row of the batch page's policy popup: the page takes that policy and the popup closes.
 */
public class PolicySelectListener implements SpinnerItemClickListener {

	private final DbpplTransaction page;

	public PolicySelectListener(DbpplTransaction page) {
		this.page = page;
	}

	public void onHexinSpinnerItemClick(AdapterView adapterView, LinearLayout view, int position, long rowid, int inCondition) {
		DbpplTransaction.callApplyPolicy(page, position);
		PopupWindow popup = DbpplTransaction.getPolicyPopup(page);
		if (popup != null) {
			popup.dismiss();
		}
	}
}
