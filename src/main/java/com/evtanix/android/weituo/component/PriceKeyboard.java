/*
 * setBindView and setkeyboardListener must both run before the field gets focus or a key is
 * tapped, since onClick and setDecisionCode use both; the keys edit the bound field's text
 * directly, and setPriceType can be called again to swap the type row.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.optimize.PriceKeyboardListener;

/**
 * The keyboard of an order page's price field: digits, point, delete, hide, and a row of the
 * market's price types ("code:name;code:name", setPriceType). A chosen type writes its name into
 * the field and gives its decision code; a digit leaves price-type mode.
 */
public class PriceKeyboard extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除", "隐藏" };

	private EditText bindView;
	private PriceKeyboardListener listener;
	private final LinearLayout typeRow;
	private String[] typeCodes = new String[0];
	private String decisionCode = "";

	public PriceKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		typeRow = new LinearLayout(context);
		addView(typeRow);
		// The thirteen keys in groups of three give five rows: 1-3, 4-6, 7-9, then point, 0 and
		// delete, then hide alone, stretched by its weight.
		for (int i = 0; i < KEYS.length; i += 3) {
			LinearLayout row = new LinearLayout(context);
			addView(row);
			for (int j = i; j < Math.min(i + 3, KEYS.length); j++) {
				addKey(row, KEYS[j], KEYS[j]);
			}
		}
	}

	private void addKey(LinearLayout row, String text, String tag) {
		Button key = new Button(getContext());
		key.setText(text);
		key.setTag(tag);
		key.setOnClickListener(this);
		row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setBindView(EditText view) {
		bindView = view;
		// The system input method stays hidden when the field takes focus; this view is shown
		// instead.
		view.setShowSoftInputOnFocus(false);
		view.setOnClickListener(this);
		view.setOnFocusChangeListener(this);
	}

	public void setkeyboardListener(PriceKeyboardListener listener) {
		this.listener = listener;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			onClick(v);
		}
	}

	public void hideSoftKeyboard() {
		setVisibility(View.GONE);
	}

	/** The chosen price type's code, or "" when the field holds a plain price. */
	public String getDecisionCode() {
		return decisionCode;
	}

	public void setPriceType(String priceTypes) {
		typeRow.removeAllViews();
		// "A:First;B:Second" gives codes A and B on buttons labelled First and Second; an entry
		// without a colon serves as both code and label.
		String[] types = priceTypes == null || priceTypes.trim().length() == 0 ? new String[0] : priceTypes.trim().split(";");
		typeCodes = new String[types.length];
		boolean kept = false;
		for (int i = 0; i < types.length; i++) {
			typeCodes[i] = types[i].split(":")[0];
			kept |= typeCodes[i].equals(decisionCode);
			addKey(typeRow, types[i].substring(types[i].indexOf(':') + 1), "type" + i);
		}
		// A chosen code that is missing from the new list is cleared, so the decision code stays
		// either one of the current codes or empty.
		if (!kept) {
			setDecisionCode("");
		}
	}

	private void setDecisionCode(String code) {
		if (!code.equals(decisionCode)) {
			decisionCode = code;
			listener.onPriceTypeChanged(code.length() > 0);
		}
	}

	public void onClick(View v) {
		String tag = (String) v.getTag();
		String text = bindView.getText().toString();
		if (v == bindView) {
			setVisibility(View.VISIBLE);
			listener.onKeyboardShown();
		} else if ("隐藏".equals(tag)) {
			hideSoftKeyboard();
		} else if (tag.startsWith("type")) {
			bindView.setText(((Button) v).getText());
			// The tag "type3" reads index 3 after the four-letter prefix.
			setDecisionCode(typeCodes[Integer.parseInt(tag.substring(4))]);
		} else {
			// A digit, point or delete after a type was chosen starts from an empty field,
			// dropping the type's name, and reports the change.
			if (decisionCode.length() > 0) {
				text = "";
				setDecisionCode("");
			}
			// Delete on an empty field leaves it empty because of the max with zero.
			bindView.setText("删除".equals(tag) ? text.substring(0, Math.max(0, text.length() - 1)) : text + tag);
			bindView.setSelection(bindView.getText().length());
		}
	}
}
