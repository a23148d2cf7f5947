/*
 * Drives a batch buy or sell order page built on Transaction. The user picks one of three split
 * policies from a dropdown popup and enters an upper limit, plus a lower limit or decrement for
 * the two non-fixed policies, then submits. requestBuy or requestSell goes through
 * buildOrderRequest, which gates on the base build and on validateInput, then packs seven values
 * under PARAM_KEY for a confirm request. A text response with id 3016 or 3020 is intercepted by
 * handleTextResponse, which shows a BatchOrderWeituoDialogView table built by buildRowData instead
 * of passing the response on. upLimit and downLimit change only through the static setUpLimit and
 * setDownLimit bridges, not by reading the edit fields here.
 */
package com.evtanix.android.weituo.component.plxd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.optimize.AlertOkClickListener;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.BatchKeyboardStateListener;
import com.evtanix.optimize.ConfirmCancelClickListener;
import com.evtanix.optimize.ConfirmDismissListener;
import com.evtanix.optimize.ConfirmOkClickListener;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DownLimitWatcher;
import com.evtanix.optimize.KeyboardInputItem;
import com.evtanix.optimize.KeyboardStateListener;
import com.evtanix.optimize.PolicyPopupDismissListener;
import com.evtanix.optimize.RequestParams;
import com.evtanix.optimize.SpinnerItemClickListener;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.ThemeManager;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.UpLimitWatcher;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * Implements SpinnerItemClickListener so the policy popup reports its selection back to
 * onHexinSpinnerItemClick.
 */
public class BatchOrderTransaction extends Transaction implements SpinnerItemClickListener {

    public HexinSpinnerExpandView spinnerView = null;
    /**
     * Replaced on every showPolicyPopup call; onHexinSpinnerItemClick dismisses it without a null
     * check, so a selection must only arrive after a popup has been shown.
     */
    PopupWindow popupWindow = null;

    /**
     * Indexes match POLICY_GDSL, POLICY_QJSJ and POLICY_SLDJ (0, 1, 2), so a popup position is
     * stored directly as the policy and also used to look up its display name.
     */
    private String[] policyNames = new String[] { "固定数量", "区间随机", "数量递减" };

    private RelativeLayout policyLayout;
    private RelativeLayout downLimitLayout;
    /**
     * Starts at POLICY_GDSL, which is why initViews hides the lower-limit row at first.
     */
    private int policy = POLICY_GDSL;
    private TextView policyTv;
    private ImageView policyArrow;
    private TextView downLimitTv;
    private EditText upLimitEdit;
    /**
     * Defaults equal the values resetLimits writes into the edit fields, so an untouched page
     * passes validateInput: for example, 1000000 lies within [100, 1000000].
     */
    private int upLimit = UP_LIMIT_MAXVALUE;
    private int downLimit = DOWN_LIMIT_MINVALUE;
    private EditText downLimitEdit;
    private Button refreshButton;
    private String quantity = "";
    private String[] titles;

    public static int POLICY_GDSL = 0;
    public static int POLICY_QJSJ = 1;
    public static int POLICY_SLDJ = 2;
    /**
     * Valid ranges enforced by validateInput: the upper limit must stay within 100 to 1000000, and
     * the lower limit or decrement must be at least 100.
     */
    public static int UP_LIMIT_MAXVALUE = 1000000;
    public static int UP_LIMIT_MINVALUE = 100;
    public static int DOWN_LIMIT_MINVALUE = 100;

    public static int BATCH_ORDER_BUY_PAGEID = 22301;
    public static int BATCH_ORDER_SALE_PAGEID = 22302;
    public static int BATCH_ORDER_CONFIRM_PAGEID = 22305;
    /**
     * Keys pair by position with the seven values built in buildOrderRequest, so the two orders
     * must change together.
     */
    public static int[] PARAM_KEY = new int[] { 2102, 2127, 36648, 36649,
            36650, 36651, 36652 };
    private UpLimitWatcher upLimitWatcher;
    private DownLimitWatcher downLimitWatcher;

    public BatchOrderTransaction(Context context) {
        super(context);
    }

    public BatchOrderTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchOrderTransaction(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    private void initViews() {
        upLimitEdit = (EditText) findViewById(R.id.up_limit_edit);
        // Both limit edits get text watchers created with this page, which can then reach its
        // private state through the static bridges at the end of the class.
        upLimitWatcher = new UpLimitWatcher(this, null);
        upLimitEdit.addTextChangedListener(upLimitWatcher);
        downLimitEdit = (EditText) findViewById(R.id.down_limit_edit);
        downLimitWatcher = new DownLimitWatcher(this, null);
        downLimitEdit.addTextChangedListener(downLimitWatcher);

        policyTv = (TextView) findViewById(R.id.policy_tv);
        policyTv.setOnClickListener(this);

        policyArrow = (ImageView) findViewById(R.id.policy_arrow_image);
        policyArrow.setOnClickListener(this);
        downLimitTv = (TextView) findViewById(R.id.down_limit_tv);
        policyLayout = (RelativeLayout) findViewById(R.id.policy_layout);
        downLimitLayout = (RelativeLayout) findViewById(R.id.down_limit);
        // Matches the initial POLICY_GDSL, which has no lower limit.
        updateDownLimitVisibility(POLICY_GDSL);
        refreshButton = (Button) findViewById(R.id.refresh_buttom);
        refreshButton.setOnClickListener(this);
        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }

    /**
     * Does nothing for null or empty items. The popup is widened by marginLeft on each side and
     * shifted left by the same amount so it stays centred on the anchor. For example, an anchor
     * 600 px wide with a 20 px margin gives a 640 px popup at x offset −20. It is also raised by
     * marginTop.
     */
    private void showPolicyPopup(View anchor, String[] items, int select) {
        if (items != null && items.length > 0) {
            spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), items, select, this);
            popupWindow = new PopupWindow(anchor);
            float marginLeft = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(anchor.getWidth() + (int) (2 * marginLeft));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow reacts to outside touches only when it has a background, so an empty
            // BitmapDrawable is set alongside setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);
            popupWindow.showAsDropDown(anchor, -(int) marginLeft,
                    -(int) marginTop);
            popupWindow.setOnDismissListener(new PolicyPopupDismissListener(this));
        }
    }

    /**
     * The popup is always dismissed first. The policy changes only when inCondition is 1 and a
     * different position is picked; reselecting the current policy keeps the entered limits.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView parent,
                                        LinearLayout itemLayout, int position, long rowid, int inCondition) {
        popupWindow.dismiss();
        if (policyTv != null) {
            // 选中了新的策略时切换界面并重置上下限
            if (inCondition == 1
                    && position != policy) {
                policyTv.setText(policyNames[position]);
                policy = position;
                updateDownLimitVisibility(policy);
                // setText on the edits fires their text watchers, so the reset values flow through
                // the same path as typed input.
                resetLimits();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refresh_buttom:
                // Asks the base class's holdingsList to reload.
                holdingsList.requestByRefresh();
                break;
            case R.id.policy_tv:
                // The text and the arrow both open the same popup, anchored on the whole policy
                // row. Index 1 is passed as the selection whatever the current policy is, and the
                // soft keyboard is hidden so it does not cover the list.
                showPolicyPopup(policyLayout, policyNames, 1);
                hideSoftKeyboard();
                break;
            case R.id.policy_arrow_image:
                showPolicyPopup(policyLayout, policyNames, 1);
                hideSoftKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * The same downLimit value serves two roles. Under POLICY_QJSJ it is labelled as the per-order
     * lower bound; under any other non-GDSL value it is labelled as the decrement quantity.
     * POLICY_GDSL hides the row entirely.
     */
    private void updateDownLimitVisibility(int policy) {
        if (downLimitLayout != null && downLimitTv != null) {
            if (policy == POLICY_GDSL) {
                downLimitLayout.setVisibility(View.GONE);
            } else if (policy == POLICY_QJSJ) {
                downLimitLayout.setVisibility(View.VISIBLE);
                downLimitTv.setText("单笔下限");
            } else {
                downLimitLayout.setVisibility(View.VISIBLE);
                downLimitTv.setText("递减数量");
            }
        }
    }

    /**
     * Does nothing until both edits are bound by initViews.
     */
    private void resetLimits() {
        if (upLimitEdit != null && downLimitEdit != null) {
            upLimitEdit.setText(String.valueOf(UP_LIMIT_MAXVALUE));
            downLimitEdit.setText(String.valueOf(DOWN_LIMIT_MINVALUE));
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void clear(boolean clearFields) {
        super.clear(clearFields);
        titles = null;
    }

    /**
     * Nothing is sent when buildOrderRequest returns null, which covers both a failed base build
     * and a failed validateInput. Buy and sell differ only in function and control ids, request id
     * and the isbuy flag.
     */
    @Override
    protected void requestBuy() {
        String request = buildOrderRequest(
                "36615",
                "4507",
                true);
        if (request != null) {
            AppCore.request(2682,
                    BatchOrderTransaction.BATCH_ORDER_CONFIRM_PAGEID,
                    getInstanceId(), request);
        }
    }

    @Override
    protected void requestSell() {
        String request = buildOrderRequest("36621",
                "4530", false);
        if (request != null) {
            AppCore.request(2604,
                    BatchOrderTransaction.BATCH_ORDER_CONFIRM_PAGEID,
                    getInstanceId(), request);
        }
    }

    @Override
    protected String buildOrderRequest(String functionId, String ctrlId, boolean isbuy) {
        String result = super.buildOrderRequest(functionId, ctrlId, isbuy);
        if (result != null) {
            if (!validateInput()) {
                result = null;
            } else {
                quantity = amountEdit.getText().toString();
                // Ordered to match PARAM_KEY: code, price, quantity, policy index, upLimit,
                // downLimit, then 3016 for buy or 3020 for sell, the same ids that
                // handleTextResponse intercepts.
                String[] values = { stockCodeView.getText().toString(),
                        priceEdit.getText().toString(), quantity,
                        String.valueOf(policy), String.valueOf(upLimit),
                        String.valueOf(downLimit),
                        String.valueOf(isbuy ? 3016 : 3020) };
                RequestParams packet = RequestParams.build(PARAM_KEY, values);
                result = packet.toRequestString();
            }
        }
        return result;
    }

    /**
     * Gathers every failed rule into one message, shows a single alert, makes okButton clickable
     * again so the user can resubmit, and returns false. For example, under POLICY_QJSJ with up
     * 500 and down 800, both the upper and the lower checks fail, and their messages are joined by
     * a newline.
     */
    private boolean validateInput() {
        boolean pass = true;
        String message = "";

        if (policy == POLICY_GDSL) {
            if (upLimit > UP_LIMIT_MAXVALUE || upLimit < UP_LIMIT_MINVALUE) {
                message = message + String.format("单笔上限不能小于%s，且不能大于%s",
                        UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE);
            }

        } else if (policy == POLICY_SLDJ) {
            // Under POLICY_SLDJ the decrement is checked only against its minimum, not against
            // upLimit.
            if (upLimit > UP_LIMIT_MAXVALUE || upLimit < UP_LIMIT_MINVALUE) {
                message = message
                        + String.format("单笔上限不能小于%s，且不能大于%s",
                        UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE)
                        + "\n";
            }
            if (downLimit < DOWN_LIMIT_MINVALUE) {
                message = message
                        + String.format("递减数量不能小于%s", DOWN_LIMIT_MINVALUE);
            }
        } else {
            if (upLimit > UP_LIMIT_MAXVALUE || upLimit < downLimit
                    || upLimit < UP_LIMIT_MINVALUE) {
                message = message
                        + String.format("单笔上限不能小于单笔下限，且不能大于%s",
                        UP_LIMIT_MAXVALUE) + "\n";
            }
            if (downLimit < DOWN_LIMIT_MINVALUE || downLimit > upLimit) {
                message += String.format("单笔下限不能小于%s，且不能大于单笔上限",
                        DOWN_LIMIT_MINVALUE);
            }
        }

        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(null, message);
            okButton.setClickable(true);
            pass = false;
        }
        return pass;
    }

    /**
     * A null title or message becomes an empty string. The OK button is wired to
     * AlertOkClickListener with this dialog.
     */
    private void showAlertDialog(String title, String message) {
        String okButtonTitle = getResources().getString(R.string.button_ok);

        Dialog dialog = DialogFactory.createAlertDialog(getContext(), title == null ? ""
                : title.toString(), message == null ? "" : message
                .toString(), okButtonTitle);
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new AlertOkClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Produces seven cells that line up with BatchOrderWeituoDialogView's title arrays; only the
     * fifth and sixth cells depend on the policy. For example, under POLICY_SLDJ with down 200 and
     * up 5000, the policy cell is the policy name followed by 200 and the range cell is
     * "[100,5000]". Any exception is swallowed and null is returned.
     */
    private String[] buildRowData(String warrantCount) {
        String[] rowData = null;
        try {
            if (policy == POLICY_GDSL) {
                rowData = new String[] { stockCodeView.getText().toString(),
                        stockNameView.getText().toString(),
                        priceEdit.getText()
                                + "元",
                        quantity
                                + "股",
                        policyNames[policy], String.valueOf(upLimit),
                        warrantCount };
            } else if (policy == POLICY_QJSJ) {
                rowData = new String[] { stockCodeView.getText().toString(),
                        stockNameView.getText().toString(),
                        priceEdit.getText()
                                + "元",
                        quantity
                                + "股",
                        policyNames[policy],
                        "[" + downLimit + "," + upLimit + "]", warrantCount };
            } else {
                rowData = new String[] {
                        stockCodeView.getText().toString(),
                        stockNameView.getText().toString(),
                        priceEdit.getText()
                                + "元",
                        quantity
                                + "股",
                        policyNames[policy] + downLimit,
                        "[" + UP_LIMIT_MINVALUE + "," + upLimit + "]",
                        warrantCount };
            }
        } catch (Exception e) {
        }
        return rowData;

    }

    /**
     * Does nothing unless data, title and content are all non-null. Responses with id 3016 or 3020
     * open the batch confirm dialog and reach super as null; every other response is passed on
     * with its content trimmed.
     */
    @Override
    protected void handleTextResponse(TextResponse data) {
        if (data != null) {
            int reqId = data.getId();
            String title = data.getTitle();
            String content = data.getContent();
            if (title != null && content != null) {
                content = content.trim();
                if (reqId == 3016 || reqId == 3020) {
                    // isBuy comes from the base class and chooses the buy or sell confirm label
                    // and titles.
                    String okTitle = isBuy ? "确认买入" : "确认卖出";

                    String cancelTitle = getResources().getString(
                            R.string.button_cancel);

                    String weituoTitle = getResources().getString(
                            R.string.wt_buy_title);
                    String contentTitle = isBuy ? getResources().getString(
                            R.string.wt_buy_title)
                            : getResources().getString(R.string.wt_sale_title);

                    BatchOrderWeituoDialogView dialogView = (BatchOrderWeituoDialogView) LayoutInflater
                            .from(getContext()).inflate(
                                    R.layout.batch_order_weituo_dialog_layout,
                                    null);
                    // 委托策略
                    if (policyCheckBox.isChecked()) {
                        // String.replace inserts the policy line before every occurrence of the
                        // newline-您 tag, not only the first; the edited content becomes the last
                        // cell of the row data.
                        String firstTag = "\n您";
                        content = content.replace(firstTag, "\n6."
                                + "委托策略：" + entrustPolicyText + "\n\n您");
                    }

                    // rowData is null if buildRowData hit an exception.
                    String[] rowData = buildRowData(content);
                    dialogView.setup(getContext(), rowData, policy, isBuy);
                    Dialog dialog = DialogFactory.createViewDialog(getContext(), title, dialogView,
                            cancelTitle, okTitle);
                    Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
                    btnOk.setOnClickListener(new ConfirmOkClickListener(this, dialog));
                    Button btnCancel = (Button) dialog
                            .findViewById(R.id.cancel_btn);
                    btnCancel.setOnClickListener(new ConfirmCancelClickListener(this, dialog));
                    dialog.setOnDismissListener(new ConfirmDismissListener(this));
                    dialog.show();
                    // Cleared so the base handler does not also process this response.
                    data = null;
                }
                super.handleTextResponse(data);
            }
        }
    }

    @Override
    protected void initSoftKeyboard() {
        super.initSoftKeyboard();
        softKeyboard.addInputItem(new KeyboardInputItem(upLimitEdit, 3));
        softKeyboard.addInputItem(new KeyboardInputItem(downLimitEdit, 3));
        softKeyboard.addKeyboardListener(changeListener);
    }

    private KeyboardStateListener changeListener = new BatchKeyboardStateListener(this);

    /**
     * 计算弹出键盘时界面需要上移的距离
     */
    private int getMoveDistance() {
        // The cast requires stock_list to be a LinearLayout. distance is the visible height from
        // the top of that list to the bottom of the screen, and the result drops to zero or below
        // when that height is at least keyboardHeight.
        LinearLayout parent = (LinearLayout) findViewById(R.id.stock_list);
        Rect r = new Rect();
        parent.getGlobalVisibleRect(r);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int top = r.top;

        int distance = screenHeight - top;

        int keyboardHeight = getResources().getDisplayMetrics().densityDpi
                * getResources().getDimensionPixelSize(R.dimen.key_height);

        // A positive result is how far the layout must shift up. With a screen of 1920, top 1500
        // and keyboardHeight 600: 600 − 420 = 180 px.
        return keyboardHeight - distance;
    }

    /**
     * Static bridges to private state and methods for the page's listeners; callers pass the page
     * instance explicitly.
     */
    public static void setUpLimit(BatchOrderTransaction page, int value) {
        // No range check happens here; the limits are checked only when validateInput runs at
        // submit.
        page.upLimit = value;
    }

    public static void setDownLimit(BatchOrderTransaction page, int value) {
        page.downLimit = value;
    }

    public static int callGetMoveDistance(BatchOrderTransaction page) {
        return page.getMoveDistance();
    }

    /**
     * Replaces the page's popup reference; this is the popup that onHexinSpinnerItemClick
     * dismisses.
     */
    public static void setPopupWindow(BatchOrderTransaction page, PopupWindow popup) {
        page.popupWindow = popup;
    }

    public static String getQuantity(BatchOrderTransaction page) {
        return page.quantity;
    }

    public static int getPolicy(BatchOrderTransaction page) {
        return page.policy;
    }

    public static int getUpLimit(BatchOrderTransaction page) {
        return page.upLimit;
    }

    public static int getDownLimit(BatchOrderTransaction page) {
        return page.downLimit;
    }
}
