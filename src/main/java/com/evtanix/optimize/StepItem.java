package com.evtanix.optimize;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.qs.huafu.StockOptionAuthToSimulation;

/**
 * One step of the option-permission page: its header views and the step's HTML once loaded.
 */
public class StepItem {

	final StockOptionAuthToSimulation owner;
	public View[] lines;
	public TextView numText;
	public TextView nameText;
	public String html;

	public StepItem(StockOptionAuthToSimulation owner) {
		this.owner = owner;
	}
}
