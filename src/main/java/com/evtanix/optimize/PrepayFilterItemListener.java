package com.evtanix.optimize;

import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * A type picked in the filter popup: the list keeps that type's orders and the popup closes.
 */
public class PrepayFilterItemListener implements SpinnerItemClickListener {

    final RzrqPrepay page;

    public PrepayFilterItemListener(RzrqPrepay page) {
        this.page = page;
    }

    public void onHexinSpinnerItemClick(AdapterView parent, LinearLayout itemLayout, int position, long rowid, int inCondition) {
        RzrqPrepay.callApplyTypeFilter(page, position);
        ((BaseAdapter) ((ListView) page.findViewById(R.id.list)).getAdapter()).notifyDataSetChanged();
        RzrqPrepay.getFilterPopupWindow(page).dismiss();
    }
}
