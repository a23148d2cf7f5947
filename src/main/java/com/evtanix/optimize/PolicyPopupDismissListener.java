package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The policy popup closed: the page lets go of it, so the next tap on the policy row builds a new
 * one.
 */
public class PolicyPopupDismissListener implements PopupWindow.OnDismissListener {

	private DbpplTransaction dbpplPage;
	private BatchOrderTransaction batchPage;

	public PolicyPopupDismissListener(DbpplTransaction page) {
		this.dbpplPage = page;
	}

	public PolicyPopupDismissListener(BatchOrderTransaction page) {
		this.batchPage = page;
	}

	public void onDismiss() {
		if (dbpplPage != null) {
			DbpplTransaction.setPolicyPopup(dbpplPage, null);
		} else {
			BatchOrderTransaction.setPopupWindow(batchPage, null);
		}
	}
}
