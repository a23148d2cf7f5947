package com.evtanix.optimize;

import android.widget.EditText;

/**
 * A field that the soft keyboard serves, and its kind: 0 a stock code, 3 a whole number.
 */
public class KeyboardInputItem {

	private final EditText view;
	private final int type;

	public KeyboardInputItem(EditText view, int type) {
		this.view = view;
		this.type = type;
	}

	public EditText getView() {
		return view;
	}

	public int getType() {
		return type;
	}
}
