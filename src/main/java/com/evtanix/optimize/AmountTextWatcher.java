/*
 * Only afterTextChanged acts: it calls showMoneyCost, which reads the price and amount inputs
 * through the page's static getters and writes their product, formatted to two decimals, into the
 * page's money tip. It does nothing when the page has no tip view.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.text.DecimalFormat;

/**
 * The amount field of the batch page: a new amount recomputes the order's money tip, price times
 * amount, shown while both fields hold numbers.
 */
public class AmountTextWatcher implements TextWatcher {

	private final DbpplTransaction page;

	public AmountTextWatcher(DbpplTransaction page) {
		this.page = page;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		showMoneyCost(page);
	}

	static void showMoneyCost(DbpplTransaction page) {
		TextView tip = DbpplTransaction.getMoneyCostTip(page);
		if (tip == null) {
			return;
		}
		try {
			double price = Double.parseDouble(DbpplTransaction.getPriceInput(page).getText().toString());
			// The amount must parse as a whole number, so "3.5" or an empty field throws
			// NumberFormatException. That hides the tip with INVISIBLE, which keeps its space in
			// the layout. Example: price 10.5 and amount 300 show "3150.00".
			int amount = Integer.parseInt(DbpplTransaction.getAmountInput(page).getText().toString());
			tip.setText(page.getResources().getString(R.string.dbp_pl_money_cost_tip,
					new DecimalFormat("#0.00").format(price * amount)));
			tip.setVisibility(View.VISIBLE);
		} catch (NumberFormatException e) {
			tip.setVisibility(View.INVISIBLE);
		}
	}
}
