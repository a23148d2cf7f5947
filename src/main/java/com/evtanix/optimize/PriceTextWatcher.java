package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The price field of the batch page: a new price recomputes the order's money tip.
 */
public class PriceTextWatcher implements TextWatcher {

	private final DbpplTransaction page;

	public PriceTextWatcher(DbpplTransaction page) {
		this.page = page;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		AmountTextWatcher.showMoneyCost(page);
	}
}
