package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.StockWDMMSelectChangeListener;

import java.util.ArrayList;

/**
 * The five-level quote: sell 5 to sell 1 above buy 1 to buy 5, a label and a price each ("--"
 * while the level holds no price). A tapped level hands its price to the listeners.
 */
public class StockWDMMView extends LinearLayout implements View.OnClickListener {

	private static final String[] LEVELS = { "卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5" };

	private final ArrayList listeners = new ArrayList();

	public StockWDMMView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < LEVELS.length; i++) {
			LinearLayout row = new LinearLayout(context);
			TextView label = new TextView(context);
			label.setText(LEVELS[i]);
			TextView price = new TextView(context);
			price.setText("--");
			price.setPadding(16, 0, 0, 0);
			row.addView(label);
			row.addView(price);
			row.setOnClickListener(this);
			addView(row);
		}
	}

	public void addStockWDMMSelectChangeListner(StockWDMMSelectChangeListener listener) {
		listeners.add(listener);
	}

	public void onClick(View row) {
		String price = ((TextView) ((LinearLayout) row).getChildAt(1)).getText().toString();
		for (int i = 0; i < listeners.size(); i++) {
			((StockWDMMSelectChangeListener) listeners.get(i)).notifySelectPrice(price);
		}
	}

	public void onRemove() {
		listeners.clear();
	}
}
