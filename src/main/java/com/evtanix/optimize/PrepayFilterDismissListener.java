package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;

/**
 * The filter popup closed: the page lets go of its type list, which the next 筛选 builds anew.
 */
public class PrepayFilterDismissListener implements PopupWindow.OnDismissListener {

    final RzrqPrepay page;

    public PrepayFilterDismissListener(RzrqPrepay page) {
        this.page = page;
    }

    public void onDismiss() {
        RzrqPrepay.setFilterSpinnerView(page, null);
    }
}
