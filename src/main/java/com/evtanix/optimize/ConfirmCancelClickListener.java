/*
 * Closes the order confirmation for either the margin batch page or the batch order page. Both
 * constructors ignore the page and keep only the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * Cancel of the order confirmation: the dialog closes and nothing is sent.
 */
public class ConfirmCancelClickListener implements View.OnClickListener {

	private final Dialog dialog;

	public ConfirmCancelClickListener(DbpplTransaction page, Dialog dialog) {
		this.dialog = dialog;
	}

	public ConfirmCancelClickListener(BatchOrderTransaction page, Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dismissing is the whole action.
	 */
	public void onClick(View v) {
		dialog.dismiss();
	}
}
