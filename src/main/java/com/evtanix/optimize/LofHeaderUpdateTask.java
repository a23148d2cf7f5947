/*
 * Runnable that installs a table model and a row of values into an LOFjjsh page's header, then
 * reattaches the header to the page's list and redraws the list.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofHeaderUpdateTask implements Runnable {

    final LOFjjsh page;
    final LofTableModel model;
    final String[] values;

    public LofHeaderUpdateTask(LOFjjsh page, LofTableModel model, String[] values) {
        this.page = page;
        this.model = model;
        this.values = values;
    }

    @Override
    public void run() {
        page.header.setModel(model);
        page.header.setValues(values, LOFjjsh.getHeaderIds(page));
        page.listview.setListHeader(page.header);
        // The adapter may not exist yet; the header is still updated in that case.
        if (page.simpleListAdapter != null) {
            page.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
