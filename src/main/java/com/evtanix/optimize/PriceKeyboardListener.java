package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * The batch page's price keyboard: when it comes up the system keyboard goes; choosing a price
 * type puts the page in price-type mode (the order carries a decision code instead of a price) and
 * asks for the quote again in that mode; typing a price takes it out.
 */
public class PriceKeyboardListener {

	private final DbpplTransaction page;

	public PriceKeyboardListener(DbpplTransaction page) {
		this.page = page;
	}

	public void onKeyboardShown() {
		if (DbpplTransaction.getInputManager(page) != null) {
			DbpplTransaction.getInputManager(page).hideKeyboard();
		}
	}

	public void onPriceTypeChanged(boolean priceTypeMode) {
		DbpplTransaction.setPriceKeyboardMode(page, priceTypeMode);
		if (priceTypeMode && DbpplTransaction.getStockCodeInput(page).getText().length() == 6) {
			DbpplTransaction.callRequestPriceData(page);
		}
	}
}
