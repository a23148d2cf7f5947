package com.evtanix.android.weituo.component.lof;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.TableModel;

/**
 * The header line of a table list: one cell per column header, tagged with its column id.
 */
public class LofTableHeader extends LinearLayout {

    private TableModel model;

    public LofTableHeader(Context context) {
        super(context);
    }

    public void setModel(TableModel model) {
        this.model = model;
    }

    public void setValues(String[] values, int[] ids) {
        removeAllViews();
        for (int i = 0; i < values.length; i++) {
            TextView cell = model.newCell(values[i]);
            cell.setTag(Integer.valueOf(ids[i]));
            addView(cell);
        }
    }
}
