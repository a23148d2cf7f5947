/*
 * A fund redemption page that loads a holdings table and sends redemption orders. request checks
 * for a logged-in account, then asks for the table without parameters. A table reply replaces
 * headerIds, columns and rows, makes a new LofTableModel and runs the header update; the list
 * adapter reads rows through whatever model the field holds. The button sends code and amount as
 * an order. Text replies either post a confirm task, send message 6, or are stored in retMsg and
 * retMsgId before a LofRetMsgDialogTask is posted. Both reply handlers clear the waiting state of
 * AppCore first.
 */
package com.evtanix.android.weituo.component.lof;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ListItemData;
import com.evtanix.optimize.LofHeaderUpdateTask;
import com.evtanix.optimize.LofHideKeyboardTouchListener;
import com.evtanix.optimize.LofHideSoftInputTask;
import com.evtanix.optimize.LofOrderConfirmDialogTask;
import com.evtanix.optimize.LofOrderDismissListener;
import com.evtanix.optimize.LofOrderRequestListener;
import com.evtanix.optimize.LofRedeemMessageHandler;
import com.evtanix.optimize.LofRefreshListener;
import com.evtanix.optimize.LofRetMsgDialogTask;
import com.evtanix.optimize.LofSearchItemHolder;
import com.evtanix.optimize.LofSixDigitTextWatcher;
import com.evtanix.optimize.LofTableModel;
import com.evtanix.optimize.ResponseStruct;
import com.evtanix.optimize.TableModel;
import com.evtanix.optimize.TableReply;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.UserAccountManager;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.util.ArrayList;

/**
 * LOF fund redemption (赎回): query 22229 gives the held funds as a table, or with a code that
 * fund's row (name, shares); the button sends code and amount to 22240, which answers the order to
 * confirm. Replies go to the handler.
 */
public class LOFjjsh extends MRelativeLayout implements View.OnClickListener {

    /** Column id of the redeemable shares (code and name as on LOFjjrg). */
    static final int SHARES = 2121;

    public Header header;
    /**
     * Found in the layout as a HeaderList, so setListHeader can swap its header.
     */
    public HeaderList listview;
    /**
     * Reads the model field on every call, so the model set by handleTableReply takes effect from
     * the next call.
     */
    public BaseAdapter simpleListAdapter;
    /**
     * Gets message 3 (text reply), 4 (table), 5 (any other reply), 6 (no account or no login) and
     * 7 (order accepted).
     */
    private final Handler handler = new LofRedeemMessageHandler(this);
    private EditText codeEdit, amountEdit;
    private TextView nameText, availableText;
    /**
     * Starts true and is read and set only through the static accessors below.
     */
    private boolean queryEnabled = true;
    /**
     * Empty arrays and an empty list, so these accessors return no null before the first table.
     */
    private int[] headerIds = new int[0];
    private String[] columns = new String[0];
    private ArrayList rows = new ArrayList();
    private LofTableModel model;
    /**
     * The last reply shown in a dialog; each reply other than confirm or no-login overwrites both
     * fields.
     */
    private String retMsg;
    private int retMsgId;

    public LOFjjsh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 2633;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        codeEdit = (EditText) findViewById(R.id.lof_code);
        amountEdit = (EditText) findViewById(R.id.lof_amount);
        nameText = (TextView) findViewById(R.id.lof_name);
        availableText = (TextView) findViewById(R.id.lof_available);
        listview = (HeaderList) findViewById(R.id.lof_list);
        header = new Header(getContext());
        // Made before the adapter so getCount works as soon as the adapter is attached.
        model = new LofTableModel(this);
        codeEdit.addTextChangedListener(new LofSixDigitTextWatcher(this));
        listview.setOnTouchListener(new LofHideKeyboardTouchListener(this));
        findViewById(R.id.lof_submit).setOnClickListener(this);
        simpleListAdapter = new BaseAdapter() {
            public int getCount() {
                return model.getRowCount();
            }

            public Object getItem(int position) {
                return model.getRow(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LofSearchItemHolder holder;
                if (convertView == null) {
                    holder = new LofSearchItemHolder(LOFjjsh.this, null);
                    holder.view = new LinearLayout(getContext());
                    holder.view.setTag(holder);
                } else {
                    holder = (LofSearchItemHolder) convertView.getTag();
                }
                holder.position = position;
                holder.data = model.getRow(position);
                ((LinearLayout) holder.view).removeAllViews();
                // One cell per model column, so each row needs at least getColumnCount values.
                for (int i = 0; i < model.getColumnCount(); i++) {
                    ((LinearLayout) holder.view).addView(model.newCell(holder.data.getValues()[i]));
                }
                return holder.view;
            }
        };
        listview.setAdapter(simpleListAdapter);
    }

    @Override
    public void request() {
        if (UserAccountManager.getInstance(getContext()).getCurrentAccount() == null) {
            handler.sendEmptyMessage(6);
            return;
        }
        // Without parameters the query is sent with no fund code.
        AppCore.request(FRAME_ID, 22229, getInstanceId(), null);
    }

    @Override
    public void receive(ResponseStruct response) {
        handler.sendMessage(handler.obtainMessage(response instanceof TextResponse ? 3 : response instanceof TableReply ? 4 : 5, response));
    }

    public void onClick(View v) {
        // Hides the keyboard of the code field, whichever view was clicked.
        hideSoftKeyboard(this);
        // Same control layout as the purchase order: 2102 is the code and 2112 the amount, sent to
        // page 22240.
        AppCore.request(FRAME_ID, 22240, getInstanceId(), "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + codeEdit.getText()
                + "\nctrlid_1=2112\nctrlvalue_1=" + amountEdit.getText());
    }

    /** A warning (3006) may resend the order, an accepted one (3000) reloads the list. */
    public void showRetMsgDialog(String msg, int id) {
        // The title is always the notice string, not the reply's title; only a risk warning gets a
        // cancel button.
        Dialog dialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(R.string.notice), msg,
                id == LOFjjrg.RISK ? getResources().getString(R.string.button_cancel) : null, getResources().getString(R.string.label_ok_key));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new LofOrderDismissListener(this, dialog));
        // OK depends on the id: 3006 sends the order again, 3000 reloads the list, and any other
        // id only closes the dialog.
        View.OnClickListener ok = id == LOFjjrg.RISK ? new LofOrderRequestListener(this, dialog)
                : id == LOFjjrg.DONE ? new LofRefreshListener(this, dialog) : new LofOrderDismissListener(this, dialog);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(ok);
        dialog.show();
    }

    public static void handleTextReply(LOFjjsh page, TextResponse reply) {
        AppCore.setWaiting(false);
        if (reply.getId() == LOFjjrg.CONFIRM) {
            page.post(new LofOrderConfirmDialogTask(page, reply.getTitle(), reply.getContent()));
        } else if (reply.getId() == LOFjjrg.NO_LOGIN) {
            page.handler.sendEmptyMessage(6);
        } else {
            // Kept on the page because the posted dialog task runs later on the view's queue.
            page.retMsg = reply.getContent();
            page.retMsgId = reply.getId();
            if (reply.getId() == LOFjjrg.DONE) {
                page.handler.sendEmptyMessage(7);
            }
            page.post(new LofRetMsgDialogTask(page));
        }
    }

    public static void handleTableReply(LOFjjsh page, TableReply reply) {
        AppCore.setWaiting(false);
        String code = page.codeEdit.getText().toString();
        page.headerIds = reply.getIds();
        page.columns = reply.getHeaders();
        // A new list, not a cleared one: a list returned by an earlier getRows call keeps the old
        // rows.
        page.rows = new ArrayList();
        for (int i = 0; i < reply.getRows().length; i++) {
            ListItemData row = new ListItemData(reply.getIds(), reply.getRows()[i]);
            page.rows.add(row);
            // The matching row's shares go to availableText; without a match the name and shares
            // keep their previous text.
            if (code.equals(row.getValue(LOFjjrg.CODE))) {
                page.nameText.setText(row.getValue(LOFjjrg.NAME));
                page.availableText.setText(row.getValue(SHARES));
            }
        }
        // Made only after headerIds, columns and rows are replaced.
        page.model = new LofTableModel(page);
        // run is called directly, so the header is updated inside this call instead of being
        // posted.
        new LofHeaderUpdateTask(page, page.model, page.columns).run();
    }

    public static void hideSoftKeyboard(LOFjjsh page) {
        page.post(new LofHideSoftInputTask(page, page.codeEdit));
    }

    public static int getInstanceId(LOFjjsh page) {
        return page.getInstanceId();
    }

    public static boolean isQueryEnabled(LOFjjsh page) {
        return page.queryEnabled;
    }

    public static void setQueryEnabled(LOFjjsh page, boolean enabled) {
        page.queryEnabled = enabled;
    }

    public static String getRetMsg(LOFjjsh page) {
        return page.retMsg;
    }

    public static int getRetMsgId(LOFjjsh page) {
        return page.retMsgId;
    }

    public static String[] getColumns(LOFjjsh page) {
        return page.columns;
    }

    public static ArrayList getRows(LOFjjsh page) {
        return page.rows;
    }

    public static int[] getHeaderIds(LOFjjsh page) {
        return page.headerIds;
    }

    /** The list's header line: a cell per column header, tagged with the column id. */
    public static class Header extends LinearLayout {

        private TableModel model;

        public Header(Context context) {
            super(context);
        }

        public void setModel(TableModel model) {
            this.model = model;
        }

        /**
         * setModel must have been called first, and ids needs at least as many entries as values;
         * each cell is tagged with its column id as an Integer.
         */
        public void setValues(String[] values, int[] ids) {
            removeAllViews();
            for (int i = 0; i < values.length; i++) {
                TextView cell = model.newCell(values[i]);
                cell.setTag(Integer.valueOf(ids[i]));
                addView(cell);
            }
        }
    }

    /** A list whose one header line is replaced with each new table. */
    public static class HeaderList extends ListView {

        private View header;

        public HeaderList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The previous header is removed first, so the list never has more than one; the new one
         * cannot be selected.
         */
        public void setListHeader(View view) {
            if (header != null) {
                removeHeaderView(header);
            }
            header = view;
            addHeaderView(view, null, false);
        }
    }

    public static EditText getCodeEdit(LOFjjsh page) {
        return page.codeEdit;
    }

    public static EditText getAmountEdit(LOFjjsh page) {
        return page.amountEdit;
    }

    public static TextView getNameText(LOFjjsh page) {
        return page.nameText;
    }

    public static TextView getAvailableText(LOFjjsh page) {
        return page.availableText;
    }
}
