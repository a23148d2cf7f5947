package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * OK of the order confirmation: the dialog closes and the page sends the order.
 */
public class ConfirmOkClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private DbpplTransaction dbpplPage;

	public ConfirmOkClickListener(DbpplTransaction page, Dialog dialog) {
		this.dbpplPage = page;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (dbpplPage != null) {
			DbpplTransaction.callReportTransaction(dbpplPage);
		}
	}
}
