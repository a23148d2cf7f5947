package com.evtanix.optimize;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

/**
 * Table model for the LOFjjsh list. It reads the page's columns and rows once, at construction.
 */
public class LofTableModel extends TableModel {

    final LOFjjsh page;

    public LofTableModel(LOFjjsh page) {
        super(page);
        this.page = page;
        // A later change on the page needs a new model to show up here.
        this.columns = LOFjjsh.getColumns(page);
        this.rows = LOFjjsh.getRows(page);
    }
}
