package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * OK of the notice dialog (which the dialog's own button dismisses). After the application
 * (step 2) it leads on to the final step.
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {

	final StockOptionAuthToSimulation page;

	public DialogConfirmListener(StockOptionAuthToSimulation page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (StockOptionAuthToSimulation.getStep(page) == 2) {
			StockOptionAuthToSimulation.setStep(page, 3);
			StockOptionAuthToSimulation.markStepComplete(page, 3);
		}
	}
}
