package com.evtanix.optimize;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A table shown on a page: its column headers, its rows (ListItemData), and the cells that show
 * them, each cell an equal share of its line.
 */
public class TableModel {

    final View owner;
    protected String[] columns = new String[0];
    protected ArrayList rows = new ArrayList();

    public TableModel(View owner) {
        this.owner = owner;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public ListItemData getRow(int position) {
        return (ListItemData) rows.get(position);
    }

    public TextView newCell(String text) {
        TextView cell = new TextView(owner.getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
