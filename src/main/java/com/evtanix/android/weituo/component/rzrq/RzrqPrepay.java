/*
 * A screen that keeps the current account's prepared margin-trading orders in a local file and
 * lets the user filter, select and submit them. onFinishInflate builds the per-account file path,
 * reads the stored PrepayItem objects into prepayItems, and asks the server for quotes on their
 * stock codes; handleCtrlDataReply writes the returned prices back into those items. prepayItems
 * holds every loaded item, while visiblePositions maps each list row to an index in it, so
 * filtering changes only the mapping. Selected items are confirmed in a dialog, sent as one
 * request, and a reply with id 3004 switches to the result panel and starts a background refresh.
 */
package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.optimize.ActionParam;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.PrepayAdapter;
import com.evtanix.optimize.PrepayDialogCancelListener;
import com.evtanix.optimize.PrepayDialogOkListener;
import com.evtanix.optimize.PrepayFilterDismissListener;
import com.evtanix.optimize.PrepayFilterItemListener;
import com.evtanix.optimize.PrepayItem;
import com.evtanix.optimize.PrepayRefreshRunnable;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.UserAccount;
import com.evtanix.optimize.UserAccountManager;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 融资融券预埋单
 */
public class RzrqPrepay extends MRelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    private RelativeLayout contentLayout;
    private TextView emptyAddPrepayView;
    private RelativeLayout successLayout;
    private HexinSpinnerExpandView filterSpinnerView;
    /**
     * Formats quote prices with exactly two decimals, so 12.3 becomes "12.30" and 7 becomes
     * "7.00".
     */
    private DecimalFormat priceFormat;
    private Button okButton;
    private TextView drwtView;
    private TextView resultView;
    private CheckBox selectAllCheckBox;
    private LinearLayout filterLayout;
    private TextView wtTypeView;
    private ListView listView;
    private String[] filterTypeNames;
    // 筛选类型id
    private String[] filterTypeIds;
    private TextView addPrepayView;
    private ArrayList prepayItems;
    /**
     * Row-to-item map: entry r is the index in prepayItems of the item shown at list row r; for
     * example [0, 2] shows only the first and third items.
     */
    private ArrayList visiblePositions;
    /**
     * Built once in onFinishInflate from the app files directory, the current accountId and
     * "prepay.dat", so each account reads its own file.
     */
    private String prepayFilePath;
    private PopupWindow filterPopupWindow;
    private PrepayAdapter prepayAdapter;

    /**
     * These static methods give code outside this class reach to its private fields and methods;
     * the listener and runnable classes below receive this instance for that purpose.
     */
    public static HexinSpinnerExpandView setFilterSpinnerView(RzrqPrepay prepay, HexinSpinnerExpandView view) {
        prepay.filterSpinnerView = view;
        return view;
    }

    public static void callSubmitEntrust(RzrqPrepay prepay) {
        prepay.submitEntrust();
    }

    public static void callApplyTypeFilter(RzrqPrepay prepay, int position) {
        prepay.applyTypeFilter(position);
    }

    /**
     * 返回筛选框
     */
    public static PopupWindow getFilterPopupWindow(RzrqPrepay prepay) {
        return prepay.filterPopupWindow;
    }

    public static HexinSpinnerExpandView getFilterSpinnerView(RzrqPrepay prepay) {
        return prepay.filterSpinnerView;
    }

    public static ArrayList getVisiblePositions(RzrqPrepay prepay) {
        return prepay.visiblePositions;
    }

    public static ArrayList getPrepayItems(RzrqPrepay prepay) {
        return prepay.prepayItems;
    }

    public static String getPrepayFilePath(RzrqPrepay prepay) {
        return prepay.prepayFilePath;
    }

    public RzrqPrepay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqPrepay(Context context) {
        super(context, null);
    }

    @Override
    public void initRequest() {
        // Every AppCore.request in this class passes FRAME_ID as its first argument, so it must be
        // set before those requests run.
        FRAME_ID = 2604;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 预缴单本地存储路径
        UserAccount account = UserAccountManager.getInstance(getContext()).getCurrentAccount();
        // The path must exist before loadPrepayFromFile runs, and the lists must be created before
        // it adds to them.
        prepayFilePath = getContext().getFilesDir().getAbsolutePath() + File.separator + account.accountId
                + "prepay.dat";

        filterTypeNames = getResources().getStringArray(R.array.prepay_filter_types_name);
        filterTypeIds = getResources().getStringArray(R.array.prepay_filter_types_id);
        prepayItems = new ArrayList();
        visiblePositions = new ArrayList();
        initViews();
        loadPrepayFromFile();
        // With no stored items the content area is hidden and only the add prompt is shown; the
        // quote request below is then skipped because no stock codes are collected.
        if (prepayItems.size() > 0) {
            emptyAddPrepayView.setVisibility(View.GONE);
        }
        else {
            contentLayout.setVisibility(View.GONE);
            emptyAddPrepayView.setVisibility(View.VISIBLE);
        }
        reportPrepayList();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        addPrepayView = (TextView) findViewById(R.id.tvAddPrepay);
        addPrepayView.setOnClickListener(this);
        successLayout = (RelativeLayout) findViewById(R.id.rlSuccess);
        emptyAddPrepayView = (TextView) findViewById(R.id.tvClickAddPrepay);
        emptyAddPrepayView.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cbAll);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        filterLayout = (LinearLayout) findViewById(R.id.llFilter);
        filterLayout.setOnClickListener(this);
        wtTypeView = (TextView) findViewById(R.id.tvWtType);
        listView = (ListView) findViewById(R.id.list);
        prepayAdapter = new PrepayAdapter(this, null);
        listView.setAdapter(prepayAdapter);
        listView.setOnItemClickListener(this);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        resultView = (TextView) findViewById(R.id.tv_result);
        drwtView = (TextView) findViewById(R.id.tv_drwt);
        drwtView.setOnClickListener(this);
        priceFormat = new DecimalFormat("#0.00");
    }

    /**
     * 从本地文件中读取预缴单信息
     */
    private void loadPrepayFromFile() {
        try {

            // Objects are read until readObject returns null or an exception ends the loop; items
            // read before an exception stay in both lists, and a missing file leaves both empty.
            FileInputStream fileIn = new FileInputStream(prepayFilePath);
            ObjectInputStream ois = new ObjectInputStream(fileIn);
            int position = 0;
            Object item;
            while ((item = ois.readObject()) != null) {
                prepayItems.add((PrepayItem) item);
                // Loading shows every item, so the mapping starts as the identity 0, 1, 2 and so
                // on.
                visiblePositions.add(Integer.valueOf(position));
                position++;
            }
            ois.close();
            fileIn.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (StreamCorruptedException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报预缴单列表
     */
    private void reportPrepayList() {
        // 将预缴单列表上报服务器
        String stockCodes = "";
        // Codes are joined with a trailing "__" each, e.g. two items give "600000__000001__";
        // handleCtrlDataReply relies on the reply prices following this same order.
        for (Iterator iter = prepayItems.iterator(); iter.hasNext();) {
            stockCodes += ((PrepayItem) iter.next()).stockCode + "__";
        }
        if (stockCodes.length() >= 1) {
            AppCore.request(FRAME_ID, 20526, getInstanceId(), "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0="
                    + stockCodes, true, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvClickAddPrepay || id == R.id.tvAddPrepay) {// 新建预缴单或点击查询列表中的新建预缴单
            PageAction newPrepay = new PageAction(0, 3929);
            AppCore.executeAction(newPrepay);
        }
        else if (id == R.id.llFilter) {// 筛选
            showFilterPopup();
        }
        else if (id == R.id.btn_ok) {// 确定发送
            // Clickability is turned off only while the dialog is built and is restored right
            // after show returns.
            okButton.setClickable(false);
            showSubmitDialog();
            okButton.setClickable(true);
        }
        else if (id == R.id.tv_drwt) {// 当日委托
            PageAction currentEntrust = new PageAction(0, 2651);
            currentEntrust.setParam(new ActionParam(5, Integer.valueOf(2664)));
            AppCore.executeAction(currentEntrust);
        }
    }

    /**
     * 显示提交确认对话框
     */
    private void showSubmitDialog() {
        // Counts the selected items and sums their entrustCount; two selected items with counts 1
        // and 3 give 2 orders and 4 entrusts in the message. Sending happens only through the OK
        // button listener.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_prepay_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        int wtCount = 0;
        int num = 0;
        for (Iterator iter = prepayItems.iterator(); iter.hasNext();) {
            PrepayItem item = (PrepayItem) iter.next();
            if (item.selected) {
                num++;
                wtCount += item.entrustCount;
            }
        }
        String content = String.format("您已选择%d笔预埋单(共%d笔委托)，确认发送委托请求吗？", num, wtCount);
        TextView contentView = (TextView) dialogView.findViewById(R.id.tv_content);
        contentView.setText(content);
        dialogView.findViewById(R.id.ok_btn).setOnClickListener(new PrepayDialogOkListener(this, dialog));
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new PrepayDialogCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * 提交预缴单委托
     */
    private void submitEntrust() {
        PrepayItem item;
        String wtStockInfo = "";
        String priceInfo = "";
        String conditionInfo = "";
        String amountInfo = "";
        String wtTypeInfo = "";
        // Builds five parallel "__"-separated lists in which segment k of each belongs to the same
        // entrust; an item with entrustCount 2 is written twice. With nothing selected all five
        // values are empty strings.
        for (Iterator iter = prepayItems.iterator(); iter.hasNext();) {
            item = (PrepayItem) iter.next();
            if (item.selected) {
                // 生成委托信息
                for (int i = 0; i < item.entrustCount; i++) {// 根据每笔委托的数量，生成多笔委托记录
                    wtStockInfo += item.stockCode + "__";
                    // A conditional item leaves its price segment empty and fills the condition,
                    // an ordinary one the reverse, so every list gains exactly one segment per
                    // entrust and the positions stay aligned.
                    if (item.conditional) {
                        priceInfo += "__";
                        conditionInfo += item.conditionValue + "__";
                    }
                    else {
                        priceInfo += item.price + "__";
                        conditionInfo += "__";
                    }
                    amountInfo += item.amount + "__";
                    wtTypeInfo += item.wtType + "__";
                }
            }
        }
        // 请求委托
        AppCore.request(FRAME_ID, 22307, getInstanceId(), "ctrlcount=5\nctrlid_0=2102\nctrlvalue_0="
                + wtStockInfo + "\nctrlid_1=2111\nctrlvalue_1=" + amountInfo + "\nctrlid_2=2213\nctrlvalue_2="
                + conditionInfo + "\nctrlid_3=2127\nctrlvalue_3=" + priceInfo + "\nctrlid_4=2219\nctrlvalue_4="
                + wtTypeInfo);
    }

    private void showFilterPopup() {
        // Each call inflates a new spinner and popup, replacing the fields; selecting an entry
        // goes to PrepayFilterItemListener.
        filterSpinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_yyb_list, null);
        filterSpinnerView.setAdapter(getContext(), filterTypeNames, 0, new PrepayFilterItemListener(this));
        filterPopupWindow = new PopupWindow(filterLayout);
        float popupWindowMarginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float popupWindowMarginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is the filter bar width plus twice the left margin and is shifted left by one
        // margin, so with a 300 px bar and a 10 px margin it is 320 px wide and overhangs 10 px on
        // each side.
        filterPopupWindow.setWidth(filterLayout.getWidth() + (int) (2.0F * popupWindowMarginLeft));
        filterPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup dismiss it.
        filterPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        filterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        filterPopupWindow.setOutsideTouchable(true);
        filterPopupWindow.setFocusable(true);
        filterPopupWindow.setContentView(filterSpinnerView);
        filterPopupWindow.showAsDropDown(filterLayout, -(int) popupWindowMarginLeft, -(int) popupWindowMarginTop);
        filterPopupWindow.setOnDismissListener(new PrepayFilterDismissListener(this));
    }

    /**
     * 筛选预缴记录
     * 
     * @param position
     *            点击项的索引
     */
    private void applyTypeFilter(int position) {
        wtTypeView.setText(filterTypeNames[position]);
        // filterTypeIds is read at the same index as filterTypeNames, so the two string arrays
        // must have equal length and order; each id must parse as an integer.
        int type = Integer.parseInt(filterTypeIds[position]);// -1表示全部
        visiblePositions.clear();
        // Rebuilds the mapping from scratch; with item types [1, 2, 1] and type 1 the result is
        // [0, 2]. The adapter is not notified here.
        for (int i = 0; i < prepayItems.size(); i++) {
            if (type == -1) {
                visiblePositions.add(Integer.valueOf(i));
            }
            else {
                PrepayItem item = (PrepayItem) prepayItems.get(i);
                if (item.wtType == type) {
                    visiblePositions.add(Integer.valueOf(i));
                }
            }
        }
    }

    @Override
    public void handleCtrlDataReply(CtrlDataReply ctrlData) {
        // The i-th price belongs to the i-th item in prepayItems, the same order in which
        // reportPrepayList sent the stock codes. A missing price or one that is not a number leaves
        // that item's latestPrice unchanged; "12.3" is shown as "12.30".
        String wtPriceInfo = ctrlData.getCtrlContent(2127);
        if (wtPriceInfo != null) {
            String[] prices = wtPriceInfo.split("__");
            for (int i = 0; i < prepayItems.size() && i < prices.length; i++) {
                try {
                    ((PrepayItem) prepayItems.get(i)).latestPrice = priceFormat.format(Double.parseDouble(prices[i]));
                }
                catch (NumberFormatException e) {
                }
            }
            // Only a reply carrying control 2127 triggers a redraw; a shorter price list updates
            // just the leading items.
            prepayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean handleTextDataReply(TextResponse textDataReply) {
        boolean result = false;
        int linkId = textDataReply.getId();
        // Only reply id 3004 is handled here and returns true; every other id returns false.
        if (linkId == 3004) {// 执行预缴委托后返回
            // 获取委托成功信息
            refreshPrepayDataAsync();
            // The list area is hidden and the result panel shows the reply text, while the item
            // data is refreshed on a separate thread.
            contentLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            resultView.setText(textDataReply.getContent());
            result = true;
        }
        return result;
    }

    /**
     * 在后台线程中刷新预缴单数据
     */
    private void refreshPrepayDataAsync() {
        // Each call starts a new thread running PrepayRefreshRunnable with this instance.
        new Thread(new PrepayRefreshRunnable(this)).start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Applies to every loaded item, including those hidden by the current filter, so a submit
        // after select-all sends them all.
        for (Iterator iter = prepayItems.iterator(); iter.hasNext();) {
            PrepayItem item = (PrepayItem) iter.next();
            item.selected = isChecked;
        }
        prepayAdapter.notifyDataSetChanged();
        // The OK button is enabled exactly when the box is checked, whatever the items were
        // before.
        okButton.setEnabled(isChecked);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is a visible row, so it is translated through visiblePositions first; with the
        // mapping [0, 2], tapping row 1 toggles the third item.
        int index = ((Integer) visiblePositions.get(position)).intValue();
        PrepayItem item = (PrepayItem) prepayItems.get(index);
        item.selected = !item.selected;
        // After a deselect all items are scanned and OK stays enabled only if another item is
        // still selected; a select enables OK at once. The select-all box is left unchanged.
        if (!item.selected) {
            int i = 0;
            for (; i < prepayItems.size(); i++) {
                PrepayItem c = (PrepayItem) prepayItems.get(i);
                if (c.selected) {// 列表中还有其它选中项
                    okButton.setEnabled(true);
                    break;
                }
            }
            if (i == prepayItems.size()) {// 说明没有选中的项
                okButton.setEnabled(false);
            }
        }
        else {
            okButton.setEnabled(true);
        }
        prepayAdapter.notifyDataSetChanged();
    }

}
