/*
 * The widgets are found in onFinishInflate, so the page must come from a layout holding those ids
 * before any click, code watcher event or reply reaches it. The OK button turns unclickable when
 * tapped and stays that way until clear runs, which handleTextResponse does for reply id 3004.
 * Quote replies fill the name and price fields in handleCtrlDataReply, and buildOrderRequest gives
 * subclasses' requestBuy and requestSell the checked request text.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.rzrq.RzrqWeituoRecord;
import com.evtanix.optimize.AlertOkClickListener;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.KeyboardInputItem;
import com.evtanix.optimize.SoftKeyboardManager;
import com.evtanix.optimize.Styleable;
import com.evtanix.optimize.TextResponse;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * Base of the order pages (buy or sell, layout attribute transactionType 1 or 2): the code, name,
 * price and amount fields, the OK button, the entrust-policy check box and the holdings list. A
 * six-character code brings the stock's name and price (quote 1992 buy, 1994 sell); OK checks the
 * fields and calls requestBuy or requestSell; text replies go to handleTextResponse.
 */
public abstract class Transaction extends MRelativeLayout implements View.OnClickListener {

    protected EditText stockCodeView;
    protected TextView stockNameView;
    protected EditText priceEdit;
    protected EditText amountEdit;
    protected Button okButton;
    protected CheckBox policyCheckBox;
    protected String entrustPolicyText = "";
    protected RzrqWeituoRecord holdingsList;
    protected SoftKeyboardManager softKeyboard;
    protected boolean isBuy = true;

    /**
     * Without attributes the styled read is skipped, so this page stays a buy page.
     */
    public Transaction(Context context) {
        super(context, null);
    }

    public Transaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RzrqTransaction);
        // A missing attribute counts as 1; any other value, not only 2, makes a sell page.
        isBuy = a.getInt(R.styleable.RzrqTransaction_transactionType, 1) == 1;
        a.recycle();
    }

    /**
     * defStyle is not used.
     */
    public Transaction(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stockCodeView = (EditText) findViewById(R.id.stockcode);
        stockNameView = (TextView) findViewById(R.id.stockname);
        priceEdit = (EditText) findViewById(R.id.stockprice);
        amountEdit = (EditText) findViewById(R.id.stockamount);
        okButton = (Button) findViewById(R.id.btn_transaction);
        okButton.setText(isBuy ? "买入" : "卖出");
        okButton.setBackgroundResource(isBuy ? R.drawable.jiaoyi_btn_buy_bg : R.drawable.jiaoyi_btn_sale_bg);
        okButton.setOnClickListener(this);
        policyCheckBox = (CheckBox) findViewById(R.id.cb_entrust_policy);
        // The check box's own text at inflation is kept as the policy text.
        entrustPolicyText = policyCheckBox.getText().toString();
        holdingsList = (RzrqWeituoRecord) findViewById(R.id.chicang_stock_list);
        stockCodeView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // This fires each time the text reaches six characters, including after editing
                // back down to six, so the same code can be requested more than once.
                if (s.length() == 6) {
                    AppCore.request(2604, isBuy ? 1992 : 1994, getInstanceId(), "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + s);
                }
            }
        });
        // This runs after the lookups, since the keyboard items wrap the code and amount fields.
        initSoftKeyboard();
    }

    @Override
    public void onForeground() {
        holdingsList.requestByRefresh();
    }

    public void initRequest() {
    }

    protected void initSoftKeyboard() {
        softKeyboard = new SoftKeyboardManager(getContext());
        softKeyboard.addInputItem(new KeyboardInputItem(stockCodeView, 0));
        softKeyboard.addInputItem(new KeyboardInputItem(amountEdit, 3));
    }

    public void hideSoftKeyboard() {
        softKeyboard.hideKeyboard();
    }

    public void onClick(View v) {
        if (v == okButton) {
            // The button stays unclickable from here until clear runs, so a second tap cannot send
            // the order twice.
            okButton.setClickable(false);
            hideSoftKeyboard();
            if (isBuy) {
                requestBuy();
            } else {
                requestSell();
            }
        }
    }

    protected abstract void requestBuy();

    protected abstract void requestSell();

    /**
     * The base checks (code, price, amount): a failure shows one alert and gives null; otherwise the
     * order's request text, the amount under ctrlId and the function id as reqctrl.
     */
    protected String buildOrderRequest(String functionId, String ctrlId, boolean isbuy) {
        String message = "";
        // The checks run in order and only the first failure is shown: a five-digit code with a
        // bad price reports only the code.
        if (stockCodeView.getText().length() != 6) {
            message = "请输入6位证券代码";
        } else if (!isPositive(priceEdit.getText().toString(), false)) {
            message = "请输入正确的委托价格";
        } else if (!isPositive(amountEdit.getText().toString(), true)) {
            message = "请输入正确的委托数量";
        }
        if (message.length() > 0) {
            showAlert("", message);
            return null;
        }
        // Code 600000, price 10.5 and amount 100 with ctrlId c give, after reqctrl and
        // ctrlcount=3, the lines ctrlvalue_0=600000, ctrlvalue_1=10.5, ctrlid_2=c and
        // ctrlvalue_2=100.
        return "reqctrl=" + functionId + "\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=" + stockCodeView.getText()
                + "\nctrlid_1=2127\nctrlvalue_1=" + priceEdit.getText() + "\nctrlid_2=" + ctrlId + "\nctrlvalue_2=" + amountEdit.getText();
    }

    /**
     * Prices are parsed as double and amounts as int: "10.5" passes as a price, "100.0" fails as
     * an amount, and empty, zero or negative text fails both.
     */
    private static boolean isPositive(String text, boolean whole) {
        try {
            return whole ? Integer.parseInt(text) > 0 : Double.parseDouble(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showAlert(String title, String message) {
        Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AlertOkClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public boolean handleTextDataReply(TextResponse reply) {
        handleTextResponse(reply);
        // Returning true marks every text reply as consumed, so MRelativeLayout's receive shows no
        // second notice for this page.
        return true;
    }

    /** Shows the server's answer; an accepted order (3004) clears the fields and refreshes the holdings. */
    protected void handleTextResponse(TextResponse data) {
        if (data != null) {
            showAlert(data.getTitle(), data.getContent());
            // Other reply ids only show the alert here, and the fields keep their contents.
            if (data.getId() == 3004) {
                clear(true);
                holdingsList.requestByRefresh();
            }
        }
    }

    /** Makes the OK button usable again; with clearFields the fields are emptied too. */
    public void clear(boolean clearFields) {
        // With clearFields false only the button is re-enabled, so the order's fields stay for
        // another try.
        okButton.setClickable(true);
        if (clearFields) {
            stockCodeView.setText("");
            stockNameView.setText("");
            priceEdit.setText("");
            amountEdit.setText("");
        }
    }

    @Override
    public void handleCtrlDataReply(CtrlDataReply reply) {
        // Each control's content is split on line breaks and its second line is used: "x\nabc"
        // gives abc. A missing control, or one with a single line, leaves the field as it is.
        String name = reply.getCtrlContent(2103);
        String price = reply.getCtrlContent(2127);
        if (name != null && name.split("\n").length > 1) {
            stockNameView.setText(name.split("\n")[1]);
        }
        if (price != null && price.split("\n").length > 1) {
            priceEdit.setText(price.split("\n")[1]);
        }
    }

    /** Static bridges for the listeners. */
    public static Button getOkButton(Transaction page) {
        return page.okButton;
    }

    public static boolean isBuy(Transaction page) {
        return page.isBuy;
    }

    public static String getStockCode(Transaction page) {
        return page.stockCodeView.getText().toString();
    }

    public static String getPrice(Transaction page) {
        return page.priceEdit.getText().toString();
    }
}
