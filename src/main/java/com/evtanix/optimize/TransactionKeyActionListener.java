package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * An action key of a field's keyboard goes to the batch page (the code field's 确定 takes the first
 * suggestion).
 */
public class TransactionKeyActionListener {

	private final DbpplTransaction page;

	public TransactionKeyActionListener(DbpplTransaction page) {
		this.page = page;
	}

	/** Only the code field's 确定 (action id 7) reaches the page. */
	public void onKeyAction(int actionId) {
		if (actionId == 7) {
			page.handleOnImeActionEvent();
		}
	}
}
