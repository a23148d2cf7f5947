package com.evtanix.optimize;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The system soft keyboard of a trading page's fields: each field takes digits; the code field
 * (kind 0) ends with the action 确定 (id 7). Listeners hear when the keyboard comes up for a field
 * or goes, and the action a field's keyboard sent.
 */
public class SoftKeyboardManager implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

	private final Context context;
	private final ArrayList items = new ArrayList();
	private final ArrayList keyboardListeners = new ArrayList();
	private final ArrayList keyActionListeners = new ArrayList();

	public SoftKeyboardManager(Context context) {
		this.context = context;
	}

	public void addInputItem(KeyboardInputItem item) {
		EditText view = item.getView();
		view.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (item.getType() == 0) {
			view.setImeActionLabel("确定", 7);
		}
		view.setOnFocusChangeListener(this);
		view.setOnEditorActionListener(this);
		items.add(view);
	}

	public void addKeyboardListener(KeyboardStateListener listener) {
		keyboardListeners.add(listener);
	}

	public void addKeyActionListener(TransactionKeyActionListener listener) {
		keyActionListeners.add(listener);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			notifyKeyboard(true);
		}
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		for (int i = 0; i < keyActionListeners.size(); i++) {
			((TransactionKeyActionListener) keyActionListeners.get(i)).onKeyAction(actionId);
		}
		return false;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (int i = 0; i < items.size(); i++) {
			imm.hideSoftInputFromWindow(((View) items.get(i)).getWindowToken(), 0);
		}
		notifyKeyboard(false);
	}

	/** Unhooks the fields and forgets the listeners. */
	public void release() {
		for (int i = 0; i < items.size(); i++) {
			((EditText) items.get(i)).setOnFocusChangeListener(null);
			((EditText) items.get(i)).setOnEditorActionListener(null);
		}
		items.clear();
		keyboardListeners.clear();
		keyActionListeners.clear();
	}

	private void notifyKeyboard(boolean shown) {
		for (int i = 0; i < keyboardListeners.size(); i++) {
			((KeyboardStateListener) keyboardListeners.get(i)).onKeyboardStateChanged(shown);
		}
	}
}
