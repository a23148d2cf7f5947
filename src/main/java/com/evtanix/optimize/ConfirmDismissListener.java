package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

/**
 * The batch order confirmation closed (OK, cancel or back): the page drops the dialog's titles and
 * its OK button can be pressed again; the fields stay.
 */
public class ConfirmDismissListener implements DialogInterface.OnDismissListener {

	private final BatchOrderTransaction page;

	public ConfirmDismissListener(BatchOrderTransaction page) {
		this.page = page;
	}

	public void onDismiss(DialogInterface dialog) {
		page.clear(false);
	}
}
