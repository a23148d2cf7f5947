package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * Reply code 3004: the server refused the account, so the wizard cannot go on. It says so and
 * leaves the page.
 */
public class ErrorCodeRunnable implements Runnable {

	final StockOptionAuthToSimulation page;

	public ErrorCodeRunnable(StockOptionAuthToSimulation page) {
		this.page = page;
	}

	@Override
	public void run() {
		Toast.makeText(page.getContext(), R.string.stock_option_auth_refused, Toast.LENGTH_SHORT).show();
		AppCore.executeAction(new PageAction(1));
	}
}
