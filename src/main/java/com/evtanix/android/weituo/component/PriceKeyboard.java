package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.optimize.PriceKeyboardListener;

/**
 * The keyboard of an order page's price field: digits, the point, delete and hide, and a row of the
 * market's price types when the quote names some (setPriceType, "code:name;code:name"). A chosen
 * price type writes its name into the field and gives its decision code; typing a digit leaves
 * price-type mode.
 */
public class PriceKeyboard extends LinearLayout implements View.OnClickListener {

	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除" };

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
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			row.addView(key(KEYS[i], KEYS[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(key("隐藏", "hide"));
	}

	private Button key(String text, String tag) {
		Button key = new Button(getContext());
		key.setText(text);
		key.setTag(tag);
		key.setOnClickListener(this);
		return key;
	}

	public void setBindView(EditText view) {
		bindView = view;
		view.setShowSoftInputOnFocus(false);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSoftKeyboard();
			}
		});
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showSoftKeyboard();
				}
			}
		});
	}

	public void setkeyboardListener(PriceKeyboardListener listener) {
		this.listener = listener;
	}

	public void showSoftKeyboard() {
		setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onKeyboardShown();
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
		String[] types = priceTypes == null || priceTypes.trim().length() == 0 ? new String[0] : priceTypes.trim().split(";");
		typeCodes = new String[types.length];
		boolean kept = false;
		for (int i = 0; i < types.length; i++) {
			String[] pair = types[i].split(":", 2);
			typeCodes[i] = pair[0];
			kept |= pair[0].equals(decisionCode);
			typeRow.addView(key(pair.length > 1 ? pair[1] : pair[0], "type" + i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		if (!kept) {
			leavePriceType();
		}
	}

	private void leavePriceType() {
		if (decisionCode.length() > 0) {
			decisionCode = "";
			if (listener != null) {
				listener.onPriceTypeChanged(false);
			}
		}
	}

	public void onClick(View v) {
		String tag = (String) v.getTag();
		if ("hide".equals(tag)) {
			hideSoftKeyboard();
		} else if (tag.startsWith("type")) {
			decisionCode = typeCodes[Integer.parseInt(tag.substring(4))];
			bindView.setText(((Button) v).getText());
			if (listener != null) {
				listener.onPriceTypeChanged(true);
			}
		} else if (bindView != null) {
			if (decisionCode.length() > 0) {
				bindView.setText("");
				leavePriceType();
			}
			String text = bindView.getText().toString();
			if ("删除".equals(tag)) {
				bindView.setText(text.length() > 0 ? text.substring(0, text.length() - 1) : text);
			} else {
				bindView.setText(text + tag);
			}
			bindView.setSelection(bindView.getText().length());
		}
	}
}
