/*
 * A fund purchase page that queries one fund by its code and sends a buy order for it. Typing
 * exactly six characters clears the name and status and calls refresh, which checks for a
 * logged-in account and sends the code to queryPageId. Every server reply enters through receive,
 * which passes it to the handler as a message number. The static handleTableReply and
 * handleTextReply methods take the page as their first argument: one fills the list, the other
 * picks a dialog or a handler message by reply id. queryPageId and commitPageId can be changed
 * through their setters, so later queries and orders go to the new ids.
 */
package com.evtanix.android.weituo.component.lof;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ListItemData;
import com.evtanix.optimize.LofCloseDialogListener;
import com.evtanix.optimize.LofConfirmDialogTask;
import com.evtanix.optimize.LofDismissListener;
import com.evtanix.optimize.LofHideKeyboardTask;
import com.evtanix.optimize.LofItemHolder;
import com.evtanix.optimize.LofMessageHandler;
import com.evtanix.optimize.LofRgSgRequestListener;
import com.evtanix.optimize.LofSubmitWithTypeListener;
import com.evtanix.optimize.ResponseStruct;
import com.evtanix.optimize.TableReply;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.UserAccountManager;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

/**
 * LOF fund purchase (申购), turned to subscription (认购) by message 8 when the server says the fund
 * is in its subscription period. A six-character code sends the query; the button sends code and
 * amount to the commit id, which answers the order to confirm. Replies go to the handler.
 */
public class LOFjjrg extends MRelativeLayout implements TextWatcher, View.OnClickListener {

    /** Text reply ids: order accepted, confirm it, risk warning, fund in subscription, no login. */
    static final int DONE = 3000, CONFIRM = 3002, RISK = 3006, RENGOU = 3008, NO_LOGIN = 3010;
    /** Column ids: fund code, name, status, available money. */
    static final int CODE = 2102, NAME = 2103, STATUS = 2104, AVAILABLE = 2105;

    /**
     * Holds the available money from the last table; it starts empty, and each row of a table
     * overwrites it, so the last row's value is kept.
     */
    public static class AssetInfo {
        public String available = "";
    }

    /**
     * Gets message 3 (text reply), 4 (table), 5 (any other reply), 6 (no account or no login), 7
     * (order accepted), 8 (subscription period) and 9 (list refreshed).
     */
    private final Handler handler = new LofMessageHandler(this);
    private final AssetInfo assetInfo = new AssetInfo();
    /**
     * The adapter is built over this list, so handleTableReply clears and refills it in place; a
     * new list would not reach the ListView.
     */
    private final ArrayList rows = new ArrayList();
    /**
     * Read by refresh for every query; setQueryPageId replaces it.
     */
    private int queryPageId = 22228;
    /**
     * Read by onClick for every order; setCommitPageId replaces it.
     */
    private int commitPageId = 22241;
    private EditText codeEdit, amountEdit;
    private TextView nameText, statusText, availableLabel, availableText, amountLabel;
    private Button submitButton;
    private ArrayAdapter adapter;

    public LOFjjrg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        // Both the query and the order are sent under this frame id.
        FRAME_ID = 2633;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        codeEdit = (EditText) findViewById(R.id.lof_code);
        amountEdit = (EditText) findViewById(R.id.lof_amount);
        nameText = (TextView) findViewById(R.id.lof_name);
        statusText = (TextView) findViewById(R.id.lof_status);
        availableLabel = (TextView) findViewById(R.id.lof_available_label);
        availableText = (TextView) findViewById(R.id.lof_available);
        amountLabel = (TextView) findViewById(R.id.lof_amount_label);
        submitButton = (Button) findViewById(R.id.lof_submit);
        codeEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.lof_to_sg).setOnClickListener(new LofRgSgRequestListener(this));
        // Resource 0 is passed because getView below builds its own TextView.
        adapter = new ArrayAdapter(getContext(), 0, rows) {
            public View getView(int position, View convertView, ViewGroup parent) {
                LofItemHolder holder;
                // A recycled row keeps its holder in the view's tag, so the same holder and
                // TextView are used again.
                if (convertView == null) {
                    holder = new LofItemHolder(LOFjjrg.this, null);
                    holder.view = new TextView(getContext());
                    holder.view.setTag(holder);
                } else {
                    holder = (LofItemHolder) convertView.getTag();
                }
                holder.position = position;
                holder.data = (ListItemData) getItem(position);
                ((TextView) holder.view).setText(holder.data.getValue(CODE) + "  " + holder.data.getValue(NAME) + "  " + holder.data.getValue(STATUS));
                return holder.view;
            }
        };
        ((ListView) findViewById(R.id.lof_list)).setAdapter(adapter);
    }

    @Override
    public void request() {
        refresh(this);
    }

    @Override
    public void receive(ResponseStruct response) {
        // Replies go through the handler instead of being handled here.
        handler.sendMessage(handler.obtainMessage(response instanceof TextResponse ? 3 : response instanceof TableReply ? 4 : 5, response));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Cleared on every edit, so a shorter or changed code never shows the previous fund's
        // name.
        nameText.setText("");
        statusText.setText("");
        // Only length 6 sends a query: typing the fifth character does nothing, and pasting seven
        // characters does not query.
        if (s.length() == 6) {
            post(new LofHideKeyboardTask(this, codeEdit));
            refresh(this);
        }
    }

    public void onClick(View v) {
        post(new LofHideKeyboardTask(this, v));
        // Two controls separated by newlines: 2102 carries the code and 2112 the amount; both are
        // sent as typed, and an empty field becomes an empty value.
        AppCore.request(FRAME_ID, commitPageId, getInstanceId(), "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + codeEdit.getText()
                + "\nctrlid_1=2112\nctrlvalue_1=" + amountEdit.getText());
    }

    private void showMessageDialog(String title, String message, int id) {
        // The cancel label is set only for a risk warning; other replies get an OK button only.
        Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, message,
                id == RISK ? getResources().getString(R.string.button_cancel) : null, getResources().getString(R.string.label_ok_key));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new LofCloseDialogListener(this, dialog));
        // On a risk warning OK submits the order again; on any other reply it just closes the
        // dialog.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(id == RISK ? new LofSubmitWithTypeListener(this, dialog) : new LofDismissListener(this, dialog));
        dialog.show();
    }

    public static void handleTextReply(LOFjjrg page, TextResponse reply) {
        // Confirm, subscription and no-login replies are handled without this page's dialog; every
        // other id is shown in one, and an accepted order then also sends message 7.
        if (reply.getId() == CONFIRM) {
            page.post(new LofConfirmDialogTask(page, reply.getTitle(), reply.getContent()));
        } else if (reply.getId() == RENGOU) {
            page.handler.sendEmptyMessage(8);
        } else if (reply.getId() == NO_LOGIN) {
            page.handler.sendEmptyMessage(6);
        } else {
            page.showMessageDialog(reply.getTitle(), reply.getContent(), reply.getId());
            if (reply.getId() == DONE) {
                page.handler.sendEmptyMessage(7);
            }
        }
    }

    public static void handleTableReply(LOFjjrg page, TableReply reply) {
        String code = page.codeEdit.getText().toString();
        // A table fully replaces the rows; an empty table leaves the list empty.
        page.rows.clear();
        for (int i = 0; i < reply.getRows().length; i++) {
            ListItemData row = new ListItemData(reply.getIds(), reply.getRows()[i]);
            page.rows.add(row);
            page.assetInfo.available = row.getValue(AVAILABLE);
            // Name and status are set only when a row's code equals the typed code exactly; with
            // no match they stay blank.
            if (code.equals(row.getValue(CODE))) {
                page.nameText.setText(row.getValue(NAME));
                page.statusText.setText(row.getValue(STATUS));
            }
        }
        page.adapter.notifyDataSetChanged();
        // Sent after the adapter is told the rows changed.
        page.handler.sendEmptyMessage(9);
    }

    /** The query of the current mode for the code (every fund when empty). */
    public static void refresh(LOFjjrg page) {
        // Without a current account no request is sent; the handler gets message 6 instead.
        if (UserAccountManager.getInstance(page.getContext()).getCurrentAccount() == null) {
            page.handler.sendEmptyMessage(6);
            return;
        }
        AppCore.request(page.FRAME_ID, page.queryPageId, page.getInstanceId(), "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + page.codeEdit.getText());
    }

    /**
     * These static methods give the page's instance id, ids and private fields to callers that
     * hold the page.
     */
    public static int getInstanceId(LOFjjrg page) {
        return page.getInstanceId();
    }

    public static void setQueryPageId(LOFjjrg page, int id) {
        page.queryPageId = id;
    }

    public static void setCommitPageId(LOFjjrg page, int id) {
        page.commitPageId = id;
    }

    public static int getCommitPageId(LOFjjrg page) {
        return page.commitPageId;
    }

    public static AssetInfo getAssetInfo(LOFjjrg page) {
        return page.assetInfo;
    }

    public static EditText getCodeEdit(LOFjjrg page) {
        return page.codeEdit;
    }

    public static EditText getAmountEdit(LOFjjrg page) {
        return page.amountEdit;
    }

    public static TextView getNameText(LOFjjrg page) {
        return page.nameText;
    }

    public static TextView getStatusText(LOFjjrg page) {
        return page.statusText;
    }

    public static TextView getAvailableLabel(LOFjjrg page) {
        return page.availableLabel;
    }

    public static TextView getAvailableText(LOFjjrg page) {
        return page.availableText;
    }

    public static TextView getAmountLabel(LOFjjrg page) {
        return page.amountLabel;
    }

    public static Button getSubmitButton(LOFjjrg page) {
        return page.submitButton;
    }
}
