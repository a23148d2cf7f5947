/*
 * Handles OK on an order confirmation dialog for one of two pages. Each constructor sets one page
 * field, and onClick picks its branch by whether the DbpplTransaction field is null. The dialog is
 * dismissed first, then the order is sent.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * OK of the order confirmation: the dialog closes and the page sends the order (the batch order
 * page's packet goes to 22301 for buy, 22302 for sell).
 */
public class ConfirmOkClickListener implements View.OnClickListener {

	private final Dialog dialog;
	private DbpplTransaction dbpplPage;
	private BatchOrderTransaction batchPage;

	public ConfirmOkClickListener(DbpplTransaction page, Dialog dialog) {
		this.dbpplPage = page;
		this.dialog = dialog;
	}

	public ConfirmOkClickListener(BatchOrderTransaction page, Dialog dialog) {
		this.batchPage = page;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// Only the first constructor sets dbpplPage, so null here means a batch page was given.
		if (dbpplPage != null) {
			DbpplTransaction.callReportTransaction(dbpplPage);
		} else {
			boolean buy = Transaction.isBuy(batchPage);
			// The seventh value is "3016" for buy and "3020" for sell; all seven go under
			// PARAM_KEY.
			String[] values = { Transaction.getStockCode(batchPage), Transaction.getPrice(batchPage),
					BatchOrderTransaction.getQuantity(batchPage), String.valueOf(BatchOrderTransaction.getPolicy(batchPage)),
					String.valueOf(BatchOrderTransaction.getUpLimit(batchPage)), String.valueOf(BatchOrderTransaction.getDownLimit(batchPage)),
					buy ? "3016" : "3020" };
			// Request type 2604 goes to the buy or sell page id and carries the batch page's
			// instance id.
			AppCore.request(2604, buy ? BatchOrderTransaction.BATCH_ORDER_BUY_PAGEID : BatchOrderTransaction.BATCH_ORDER_SALE_PAGEID,
					batchPage.getInstanceId(), RequestParams.build(BatchOrderTransaction.PARAM_KEY, values).toRequestString());
		}
	}
}
