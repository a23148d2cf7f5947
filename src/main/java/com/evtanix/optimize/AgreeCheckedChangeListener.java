package com.evtanix.optimize;

import android.widget.CompoundButton;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * The agree box gates the page's submit button: it is enabled only while the box is checked.
 */
public class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final StockOptionAuthToSimulation page;

	public AgreeCheckedChangeListener(StockOptionAuthToSimulation page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		StockOptionAuthToSimulation.getSubmitButton(page).setEnabled(isChecked);
	}
}
