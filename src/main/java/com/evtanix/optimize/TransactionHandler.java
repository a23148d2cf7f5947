package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The batch page's UI handler. Message 1 clears the quote fields and, when the code field holds a
 * full six-character code, asks for the quote again.
 */
public class TransactionHandler extends Handler {

	private final DbpplTransaction page;

	public TransactionHandler(DbpplTransaction page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			DbpplTransaction.callResetInputs(page);
			if (DbpplTransaction.getStockCodeInput(page).getText().length() == 6) {
				DbpplTransaction.callRequestPriceData(page);
			}
		}
	}
}
