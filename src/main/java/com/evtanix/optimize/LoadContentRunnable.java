package com.evtanix.optimize;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * Shows the current step's cached HTML and marks that step's header, on the UI thread.
 */
public class LoadContentRunnable implements Runnable {

	final StockOptionAuthToSimulation page;

	public LoadContentRunnable(StockOptionAuthToSimulation page) {
		this.page = page;
	}

	@Override
	public void run() {
		int step = StockOptionAuthToSimulation.getStep(page);
		StepItem item = (StepItem) StockOptionAuthToSimulation.getSteps(page).get(step);
		StockOptionAuthToSimulation.getWebView(page).loadDataWithBaseURL(null, item.html, "text/html", "UTF-8", null);
		StockOptionAuthToSimulation.markStepComplete(page, step);
	}
}
