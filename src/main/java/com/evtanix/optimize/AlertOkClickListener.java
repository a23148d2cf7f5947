package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.Transaction;

/**
 * OK of an order page's alert: the alert closes and the page's OK button can be pressed again.
 */
public class AlertOkClickListener implements View.OnClickListener {

	private final Transaction page;
	private final Dialog dialog;

	public AlertOkClickListener(Transaction page, Dialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		Transaction.getOkButton(page).setClickable(true);
	}
}
