package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The policy popup closed: the page lets go of it, so the next tap on the policy row builds a new
 * one.
 */
public class PolicyPopupDismissListener implements PopupWindow.OnDismissListener {

	private DbpplTransaction dbpplPage;

	public PolicyPopupDismissListener(DbpplTransaction page) {
		this.dbpplPage = page;
	}

	public void onDismiss() {
		if (dbpplPage != null) {
			DbpplTransaction.setPolicyPopup(dbpplPage, null);
		}
	}
}
