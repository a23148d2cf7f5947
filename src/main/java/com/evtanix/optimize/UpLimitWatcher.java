package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

/**
 * The upper-limit field of the batch order page: its number (0 when empty or not a number) becomes
 * the page's upper limit.
 */
public class UpLimitWatcher implements TextWatcher {

	private final BatchOrderTransaction page;

	private UpLimitWatcher(BatchOrderTransaction page) {
		this.page = page;
	}

	/** The second argument only marks this form of the constructor. */
	public UpLimitWatcher(BatchOrderTransaction page, DownLimitWatcher unused) {
		this(page);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		BatchOrderTransaction.setUpLimit(page, DownLimitWatcher.toInt(s));
	}
}
