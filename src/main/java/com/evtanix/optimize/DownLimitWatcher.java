package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

/**
 * The lower-limit field of the batch order page: its number (0 when empty or not a number) becomes
 * the page's lower limit or decreasing step.
 */
public class DownLimitWatcher implements TextWatcher {

	private final BatchOrderTransaction page;

	private DownLimitWatcher(BatchOrderTransaction page) {
		this.page = page;
	}

	/** The second argument only marks this form of the constructor. */
	public DownLimitWatcher(BatchOrderTransaction page, UpLimitWatcher unused) {
		this(page);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		BatchOrderTransaction.setDownLimit(page, toInt(s));
	}

	public static int toInt(CharSequence s) {
		try {
			return Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
