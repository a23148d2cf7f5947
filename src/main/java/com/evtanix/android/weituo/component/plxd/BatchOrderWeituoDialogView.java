/*
 * Renders the batch-order confirmation body: a list of title and value rows, a tip line and a
 * content text. bindViews looks up the three child views after inflation, so setup and
 * showCancelContent are valid only after onFinishInflate. setup picks the titles by direction and
 * policy, stores the row values, and attaches a BatchOrderDialogAdapter built on this view.
 * showCancelContent reuses the same layout for a cancel-all prompt.
 */
package com.evtanix.android.weituo.component.plxd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.BaseLinearLayout;
import com.evtanix.optimize.BatchOrderDialogAdapter;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class BatchOrderWeituoDialogView extends BaseLinearLayout {

    public BatchOrderWeituoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchOrderWeituoDialogView(Context context) {
        super(context);
    }

    /**
     * Each title pairs by index with a cell from BatchOrderTransaction.buildRowData. The arrays
     * differ only in direction and in the sixth column, which is a per-order base for the fixed
     * policy and a quantity range otherwise.
     */
    public static String[] titleStrBuy = { "证券代码", "证券名称", "买入价格", "买入数量",
            "拆单策略", "每笔基数", "委托笔数" };

    public static  String[] titleStr2Buy = { "证券代码", "证券名称", "买入价格", "买入数量",
            "拆单策略", "数量区间", "委托笔数" };

    public static String[] titleStrSale = { "证券代码", "证券名称", "卖出价格", "卖出数量",
            "拆单策略", "每笔基数", "委托笔数" };

    public static String[] titleStr2Sale = { "证券代码", "证券名称", "卖出价格", "卖出数量",
            "拆单策略", "数量区间", "委托笔数" };

    private String tip;
    private String[] items;
    private ListView listView;
    private Context context;
    private TextView tipView;
    private TextView contentView;
    private String[] titles;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Any policy other than POLICY_GDSL gets the range titles. items and titles are assigned
     * before the adapter is created.
     */
    void setup(Context context, String[] rowData, int policy, boolean isBuy) {
        this.context = context;
        this.items = rowData;
        if (isBuy) {
            titles = policy == BatchOrderTransaction.POLICY_GDSL ? titleStrBuy
                    : titleStr2Buy;
            tip = "是否确认以上批量买入委托";
        } else {
            titles = policy == BatchOrderTransaction.POLICY_GDSL ? titleStrSale
                    : titleStr2Sale;
            tip = "是否确认以上批量卖出委托";
        }
        listView.setAdapter(new BatchOrderDialogAdapter(this, null));
        tipView.setText(tip);
    }

    /**
     * Fills only the content and tip texts with totalCount inserted; the list is left as it is.
     */
    void showCancelContent(Context context, String totalCount){
        String cancelTip = String.format("全撤将撤销您当日委托列表中所有可撤委托单，共%s笔可撤委托单。", totalCount);
        contentView.setText(cancelTip);
        tip = "是否确认以上撤单请求？";
        tipView.setText(tip);
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.batch_order_weituo_dialog_lv);
        tipView = (TextView) findViewById(R.id.batch_order_weituo_dialog_tip_tv);
        contentView = (TextView) findViewById(R.id.batch_order_weituo_dialog_content_tv);
    }

    /**
     * Static bridges for the dialog's list adapter.
     */
    public static String[] getItems(BatchOrderWeituoDialogView view) {
        return view.items;
    }

    public static String[] getTitles(BatchOrderWeituoDialogView view) {
        return view.titles;
    }
}
