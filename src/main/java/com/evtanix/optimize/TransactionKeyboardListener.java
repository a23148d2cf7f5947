package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The system keyboard came up for a field of the batch page: the price keyboard goes, so the two
 * never show at once.
 */
public class TransactionKeyboardListener implements KeyboardStateListener {

	private final DbpplTransaction page;

	public TransactionKeyboardListener(DbpplTransaction page) {
		this.page = page;
	}

	public void onKeyboardStateChanged(boolean shown) {
		if (shown && DbpplTransaction.getPriceKeyboard(page) != null) {
			DbpplTransaction.getPriceKeyboard(page).hideSoftKeyboard();
		}
	}
}
