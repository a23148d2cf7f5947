package com.evtanix.optimize;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * Shows a text reply's content in the page's notice dialog, on the UI thread.
 */
public class ResponseTextRunnable implements Runnable {

	final StockOptionAuthToSimulation page;
	final ResponseStruct response;

	public ResponseTextRunnable(StockOptionAuthToSimulation page, ResponseStruct response) {
		this.page = page;
		this.response = response;
	}

	@Override
	public void run() {
		StockOptionAuthToSimulation.showDialog(page, ((TextResponse) response).getContent());
	}
}
