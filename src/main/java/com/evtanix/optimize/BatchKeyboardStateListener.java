package com.evtanix.optimize;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

/**
 * The soft keyboard of the batch order page: while it shows, the page moves up by as much as the
 * keyboard would cover of the holdings list; when it goes the page moves back.
 */
public class BatchKeyboardStateListener implements KeyboardStateListener {

	private final BatchOrderTransaction page;

	public BatchKeyboardStateListener(BatchOrderTransaction page) {
		this.page = page;
	}

	public void onKeyboardStateChanged(boolean shown) {
		int distance = shown ? BatchOrderTransaction.callGetMoveDistance(page) : 0;
		page.setTranslationY(distance > 0 ? -distance : 0);
	}
}
