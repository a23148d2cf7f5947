package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The code field of the batch page: a partial code searches (search log and suggestions), a full
 * six-character code leaves search mode and asks for the stock's quote.
 */
public class StockCodeTextWatcher implements TextWatcher {

	private final DbpplTransaction page;

	public StockCodeTextWatcher(DbpplTransaction page) {
		this.page = page;
	}

	/** Suggestions are looked up only for a partial code; set before the field's own filter runs. */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		DbpplTransaction.getStockCodeAdapter(page).setQueryEnabled(s.length() - count + after < 6);
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() == 6) {
			DbpplTransaction.callExitSearchMode(page);
			DbpplTransaction.callRequestPriceData(page);
		} else {
			DbpplTransaction.callEnterSearchMode(page);
		}
	}
}
